/*
 * Serves the rows of a ResultSetMetadata through the JDBC ResultSet interface, moving forward only
 * and never writing. A cursor index walks the metadata's row list. getObject reads one cell,
 * checks the cursor and index, and records whether the cell was null. Every typed getter goes
 * through getObject, numbers by way of BigDecimal, and by-name getters first resolve the column
 * with findColumn. Closing only sets a flag that next and getObject check; every other ResultSet
 * call throws the connection's shared unsupported exception.
 */
package ZenvaRio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set over a ResultSetMetadata's rows.
 */
public class CoreResultSet implements ResultSet
{
  /**
   * Supplies both the column descriptions and the rows; each row is an Object array in column
   * order.
   */
  private final ResultSetMetadata metadata;
  private final CoreConnection connection;
  /**
   * Zero-based cursor: -1 is before the first row, and a value equal to the row count is after the
   * last.
   */
  private int row = -1;
  /**
   * Set by close; next and getObject throw once it is set.
   */
  private boolean closed;
  /**
   * Set by each getObject call, which every getter goes through, so it describes the most recent
   * read.
   */
  private boolean wasNull;

  public CoreResultSet(ResultSetMetadata metadata, CoreConnection connection)
    throws SQLException
  {
    this.metadata = metadata;
    this.connection = connection;
  }

  @Override
  public boolean next()
    throws SQLException
  {
    checkOpen();
    // The cursor stops one past the last row, so extra next calls keep returning false without
    // moving. With 2 rows the calls give true, true, false, false, and the cursor ends at 2.
    if (row < metadata.getRows().size())
      row++;
    return row < metadata.getRows().size();
  }

  @Override
  public int getRow()
  {
    // One-based as JDBC requires, and 0 before the first row and after the last. With 2 rows,
    // cursor values -1, 0, 1 and 2 give 0, 1, 2 and 0.
    return row >= 0 && row < metadata.getRows().size() ? row + 1 : 0;
  }

  @Override
  public ResultSetMetaData getMetaData()
  {
    // The object that holds the rows also serves as the JDBC metadata.
    return metadata;
  }

  @Override
  public int findColumn(String columnLabel)
    throws SQLException
  {
    // Case-insensitive linear scan of the column names, where the first match wins. With columns
    // "Id" and "ID", a lookup of "id" gives 1.
    for (int i = 1; i <= metadata.getColumnCount(); i++)
    {
      if (metadata.getColumnName(i).equalsIgnoreCase(columnLabel))
        return i;
    }
    // A name that is not found raises SQLException instead of returning 0 or -1.
    throw new SQLException("Unrecognized column " + columnLabel + ".");
  }

  @Override
  public Object getObject(int columnIndex)
    throws SQLException
  {
    checkOpen();
    // Reading before the first next, after the last row, or on an empty set throws.
    if (row < 0 || row >= metadata.getRows().size())
      throw new SQLException("The cursor is not on a row.");
    if (columnIndex < 1 || columnIndex > metadata.getColumnCount())
      throw new SQLException("Column index " + columnIndex + " is out of range.");
    // Column index 1 reads element 0 of the row array.
    Object value = metadata.getRows().get(row)[columnIndex - 1];
    // Updated on every read, so wasNull answers for the most recent getter call.
    wasNull = value == null;
    return value;
  }

  @Override
  public Object getObject(String columnLabel)
    throws SQLException
  {
    return getObject(findColumn(columnLabel));
  }

  @Override
  public String getString(int columnIndex)
    throws SQLException
  {
    Object value = getObject(columnIndex);
    // A non-null value is turned into text with its own toString, so an Integer 5 gives "5".
    return value == null ? null : value.toString();
  }

  @Override
  public String getString(String columnLabel)
    throws SQLException
  {
    return getString(findColumn(columnLabel));
  }

  @Override
  public boolean getBoolean(int columnIndex)
    throws SQLException
  {
    Object value = getObject(columnIndex);
    // A Boolean is returned as it is. Any other value is true only when its text is "true" in any
    // case, so "1", "yes" and a null cell all give false.
    return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
  }

  @Override
  public boolean getBoolean(String columnLabel)
    throws SQLException
  {
    return getBoolean(findColumn(columnLabel));
  }

  @Override
  public int getInt(int columnIndex)
    throws SQLException
  {
    BigDecimal value = getBigDecimal(columnIndex);
    // A null cell gives 0, with wasNull true. A fraction is cut toward zero, so "3.9" gives 3, and
    // a value too large for int keeps only its low 32 bits.
    return value == null ? 0 : value.intValue();
  }

  @Override
  public int getInt(String columnLabel)
    throws SQLException
  {
    return getInt(findColumn(columnLabel));
  }

  @Override
  public long getLong(int columnIndex)
    throws SQLException
  {
    BigDecimal value = getBigDecimal(columnIndex);
    // Same rules as getInt, over 64 bits: null gives 0 and fractions are cut toward zero.
    return value == null ? 0 : value.longValue();
  }

  @Override
  public long getLong(String columnLabel)
    throws SQLException
  {
    return getLong(findColumn(columnLabel));
  }

  @Override
  public double getDouble(int columnIndex)
    throws SQLException
  {
    BigDecimal value = getBigDecimal(columnIndex);
    // A null cell gives 0.0; otherwise the BigDecimal is converted to the nearest double.
    return value == null ? 0 : value.doubleValue();
  }

  @Override
  public double getDouble(String columnLabel)
    throws SQLException
  {
    return getDouble(findColumn(columnLabel));
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex)
    throws SQLException
  {
    Object value = getObject(columnIndex);
    try
    {
      // Parses the value's text, so "12.50" gives 12.50 with scale 2. A Double of 1e10 parses from
      // its text "1.0E10".
      return value == null ? null : new BigDecimal(value.toString());
    }
    catch (NumberFormatException e)
    {
      // Text that is not a number becomes an SQLException with the parse error as its cause.
      throw new SQLException("The value " + value + " is not a number.", e);
    }
  }

  @Override
  public BigDecimal getBigDecimal(String columnLabel)
    throws SQLException
  {
    return getBigDecimal(findColumn(columnLabel));
  }

  @Override
  public boolean wasNull()
  {
    return wasNull;
  }

  @Override
  public int getType()
  {
    // Fixed, matching next being the only way to move.
    return TYPE_FORWARD_ONLY;
  }

  @Override
  public int getConcurrency()
  {
    // Fixed, matching every update method below throwing.
    return CONCUR_READ_ONLY;
  }

  @Override
  public void close()
  {
    // Only marks the set closed; the rows stay in the metadata, and getRow and findColumn still
    // answer.
    closed = true;
  }

  @Override
  public boolean isClosed()
  {
    return closed;
  }

  @Override
  public SQLWarning getWarnings()
  {
    // No warnings are ever collected here.
    return null;
  }

  @Override
  public void clearWarnings()
  {
  }

  private void checkOpen()
    throws SQLException
  {
    // Only next and getObject call this; every other getter reaches it through getObject.
    if (closed)
      throw new SQLException("The result set is closed.");
  }

  private static SQLException unsupported()
  {
    // The same exception type the connection throws, built by one shared method.
    return CoreConnection.unsupported();
  }

  /**
   * Cursor movement other than next is not supported, so absolute, relative, first, last,
   * previous, beforeFirst and afterLast all throw.
   */
  @Override public boolean absolute(int p0) throws SQLException { throw unsupported(); }
  @Override public void afterLast() throws SQLException { throw unsupported(); }
  @Override public void beforeFirst() throws SQLException { throw unsupported(); }
  @Override public void cancelRowUpdates() throws SQLException { throw unsupported(); }
  @Override public void deleteRow() throws SQLException { throw unsupported(); }
  @Override public boolean first() throws SQLException { throw unsupported(); }
  /**
   * Arrays, streams, LOBs and byte arrays are not served in any form; read such cells with
   * getObject or getString.
   */
  @Override public Array getArray(String p0) throws SQLException { throw unsupported(); }
  @Override public Array getArray(int p0) throws SQLException { throw unsupported(); }
  @Override public InputStream getAsciiStream(String p0) throws SQLException { throw unsupported(); }
  @Override public InputStream getAsciiStream(int p0) throws SQLException { throw unsupported(); }
  /**
   * Both scale overloads throw; call getBigDecimal without a scale and set the scale on the
   * result.
   */
  @Override public BigDecimal getBigDecimal(String p0, int p1) throws SQLException { throw unsupported(); }
  @Override public BigDecimal getBigDecimal(int p0, int p1) throws SQLException { throw unsupported(); }
  @Override public InputStream getBinaryStream(String p0) throws SQLException { throw unsupported(); }
  @Override public InputStream getBinaryStream(int p0) throws SQLException { throw unsupported(); }
  @Override public Blob getBlob(String p0) throws SQLException { throw unsupported(); }
  @Override public Blob getBlob(int p0) throws SQLException { throw unsupported(); }
  /**
   * getByte, getShort and getFloat throw even though getInt, getLong and getDouble work; read
   * through those getters and narrow the value.
   */
  @Override public byte getByte(String p0) throws SQLException { throw unsupported(); }
  @Override public byte getByte(int p0) throws SQLException { throw unsupported(); }
  @Override public byte[] getBytes(String p0) throws SQLException { throw unsupported(); }
  @Override public byte[] getBytes(int p0) throws SQLException { throw unsupported(); }
  @Override public Reader getCharacterStream(String p0) throws SQLException { throw unsupported(); }
  @Override public Reader getCharacterStream(int p0) throws SQLException { throw unsupported(); }
  @Override public Clob getClob(String p0) throws SQLException { throw unsupported(); }
  @Override public Clob getClob(int p0) throws SQLException { throw unsupported(); }
  /**
   * The cursor has no name to report.
   */
  @Override public String getCursorName() throws SQLException { throw unsupported(); }
  /**
   * Dates, times and timestamps throw in every form; take the cell with getObject or getString and
   * convert it.
   */
  @Override public Date getDate(String p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Date getDate(String p0) throws SQLException { throw unsupported(); }
  @Override public Date getDate(int p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Date getDate(int p0) throws SQLException { throw unsupported(); }
  /**
   * Fetch direction and fetch size can be neither read nor set; rows are taken straight from the
   * metadata's list.
   */
  @Override public int getFetchDirection() throws SQLException { throw unsupported(); }
  @Override public int getFetchSize() throws SQLException { throw unsupported(); }
  @Override public float getFloat(String p0) throws SQLException { throw unsupported(); }
  @Override public float getFloat(int p0) throws SQLException { throw unsupported(); }
  /**
   * The result set's holdability is not reported, although the statement defaults it when created.
   */
  @Override public int getHoldability() throws SQLException { throw unsupported(); }
  @Override public Reader getNCharacterStream(String p0) throws SQLException { throw unsupported(); }
  @Override public Reader getNCharacterStream(int p0) throws SQLException { throw unsupported(); }
  @Override public NClob getNClob(String p0) throws SQLException { throw unsupported(); }
  @Override public NClob getNClob(int p0) throws SQLException { throw unsupported(); }
  @Override public String getNString(String p0) throws SQLException { throw unsupported(); }
  @Override public String getNString(int p0) throws SQLException { throw unsupported(); }
  /**
   * The typed and mapped forms of getObject throw; only the plain index and label forms work.
   */
  @Override public <T> T getObject(String p0, Class<T> p1) throws SQLException { throw unsupported(); }
  @Override public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException { throw unsupported(); }
  @Override public <T> T getObject(int p0, Class<T> p1) throws SQLException { throw unsupported(); }
  @Override public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException { throw unsupported(); }
  @Override public Ref getRef(String p0) throws SQLException { throw unsupported(); }
  @Override public Ref getRef(int p0) throws SQLException { throw unsupported(); }
  /**
   * Row ids, refs, SQLXML, URLs and N-strings are not served either.
   */
  @Override public RowId getRowId(String p0) throws SQLException { throw unsupported(); }
  @Override public RowId getRowId(int p0) throws SQLException { throw unsupported(); }
  @Override public SQLXML getSQLXML(String p0) throws SQLException { throw unsupported(); }
  @Override public SQLXML getSQLXML(int p0) throws SQLException { throw unsupported(); }
  @Override public short getShort(String p0) throws SQLException { throw unsupported(); }
  @Override public short getShort(int p0) throws SQLException { throw unsupported(); }
  /**
   * The result set does not report the statement that produced it.
   */
  @Override public Statement getStatement() throws SQLException { throw unsupported(); }
  @Override public Time getTime(String p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Time getTime(String p0) throws SQLException { throw unsupported(); }
  @Override public Time getTime(int p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Time getTime(int p0) throws SQLException { throw unsupported(); }
  @Override public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Timestamp getTimestamp(String p0) throws SQLException { throw unsupported(); }
  @Override public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException { throw unsupported(); }
  @Override public Timestamp getTimestamp(int p0) throws SQLException { throw unsupported(); }
  @Override public URL getURL(String p0) throws SQLException { throw unsupported(); }
  @Override public URL getURL(int p0) throws SQLException { throw unsupported(); }
  @Override public InputStream getUnicodeStream(String p0) throws SQLException { throw unsupported(); }
  @Override public InputStream getUnicodeStream(int p0) throws SQLException { throw unsupported(); }
  @Override public void insertRow() throws SQLException { throw unsupported(); }
  /**
   * Position tests throw; getRow returns 0 when the cursor is off a row, which covers both
   * before-first and after-last.
   */
  @Override public boolean isAfterLast() throws SQLException { throw unsupported(); }
  @Override public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
  @Override public boolean isFirst() throws SQLException { throw unsupported(); }
  @Override public boolean isLast() throws SQLException { throw unsupported(); }
  /**
   * isWrapperFor and unwrap both throw, so this class cannot be reached through JDBC unwrapping.
   */
  @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { throw unsupported(); }
  @Override public boolean last() throws SQLException { throw unsupported(); }
  /**
   * There is no insert row to move to or from, matching insertRow throwing.
   */
  @Override public void moveToCurrentRow() throws SQLException { throw unsupported(); }
  @Override public void moveToInsertRow() throws SQLException { throw unsupported(); }
  @Override public boolean previous() throws SQLException { throw unsupported(); }
  @Override public void refreshRow() throws SQLException { throw unsupported(); }
  @Override public boolean relative(int p0) throws SQLException { throw unsupported(); }
  /**
   * Row-change reports throw, since rows never change here.
   */
  @Override public boolean rowDeleted() throws SQLException { throw unsupported(); }
  @Override public boolean rowInserted() throws SQLException { throw unsupported(); }
  @Override public boolean rowUpdated() throws SQLException { throw unsupported(); }
  /**
   * Setting the fetch direction or size throws as well, so the rows are always read forward.
   */
  @Override public void setFetchDirection(int p0) throws SQLException { throw unsupported(); }
  @Override public void setFetchSize(int p0) throws SQLException { throw unsupported(); }
  @Override public <T> T unwrap(Class<T> p0) throws SQLException { throw unsupported(); }
  /**
   * Every update method throws in both its index and label forms, matching the read-only
   * concurrency reported above.
   */
  @Override public void updateArray(String p0, Array p1) throws SQLException { throw unsupported(); }
  @Override public void updateArray(int p0, Array p1) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(String p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateAsciiStream(int p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException { throw unsupported(); }
  @Override public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(String p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateBinaryStream(int p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(String p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(String p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(String p0, Blob p1) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(int p0, InputStream p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(int p0, InputStream p1) throws SQLException { throw unsupported(); }
  @Override public void updateBlob(int p0, Blob p1) throws SQLException { throw unsupported(); }
  @Override public void updateBoolean(String p0, boolean p1) throws SQLException { throw unsupported(); }
  @Override public void updateBoolean(int p0, boolean p1) throws SQLException { throw unsupported(); }
  @Override public void updateByte(String p0, byte p1) throws SQLException { throw unsupported(); }
  @Override public void updateByte(int p0, byte p1) throws SQLException { throw unsupported(); }
  @Override public void updateBytes(String p0, byte[] p1) throws SQLException { throw unsupported(); }
  @Override public void updateBytes(int p0, byte[] p1) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(String p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateCharacterStream(int p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateClob(String p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateClob(String p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateClob(String p0, Clob p1) throws SQLException { throw unsupported(); }
  @Override public void updateClob(int p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateClob(int p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateClob(int p0, Clob p1) throws SQLException { throw unsupported(); }
  @Override public void updateDate(String p0, Date p1) throws SQLException { throw unsupported(); }
  @Override public void updateDate(int p0, Date p1) throws SQLException { throw unsupported(); }
  @Override public void updateDouble(String p0, double p1) throws SQLException { throw unsupported(); }
  @Override public void updateDouble(int p0, double p1) throws SQLException { throw unsupported(); }
  @Override public void updateFloat(String p0, float p1) throws SQLException { throw unsupported(); }
  @Override public void updateFloat(int p0, float p1) throws SQLException { throw unsupported(); }
  @Override public void updateInt(String p0, int p1) throws SQLException { throw unsupported(); }
  @Override public void updateInt(int p0, int p1) throws SQLException { throw unsupported(); }
  @Override public void updateLong(String p0, long p1) throws SQLException { throw unsupported(); }
  @Override public void updateLong(int p0, long p1) throws SQLException { throw unsupported(); }
  @Override public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateNCharacterStream(String p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateNCharacterStream(int p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(String p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(String p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(String p0, NClob p1) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(int p0, Reader p1, long p2) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(int p0, Reader p1) throws SQLException { throw unsupported(); }
  @Override public void updateNClob(int p0, NClob p1) throws SQLException { throw unsupported(); }
  @Override public void updateNString(String p0, String p1) throws SQLException { throw unsupported(); }
  @Override public void updateNString(int p0, String p1) throws SQLException { throw unsupported(); }
  @Override public void updateNull(String p0) throws SQLException { throw unsupported(); }
  @Override public void updateNull(int p0) throws SQLException { throw unsupported(); }
  @Override public void updateObject(String p0, Object p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateObject(String p0, Object p1) throws SQLException { throw unsupported(); }
  @Override public void updateObject(int p0, Object p1, int p2) throws SQLException { throw unsupported(); }
  @Override public void updateObject(int p0, Object p1) throws SQLException { throw unsupported(); }
  @Override public void updateRef(String p0, Ref p1) throws SQLException { throw unsupported(); }
  @Override public void updateRef(int p0, Ref p1) throws SQLException { throw unsupported(); }
  /**
   * updateRow throws like the other writes, so no change ever reaches the metadata's rows.
   */
  @Override public void updateRow() throws SQLException { throw unsupported(); }
  @Override public void updateRowId(String p0, RowId p1) throws SQLException { throw unsupported(); }
  @Override public void updateRowId(int p0, RowId p1) throws SQLException { throw unsupported(); }
  @Override public void updateSQLXML(String p0, SQLXML p1) throws SQLException { throw unsupported(); }
  @Override public void updateSQLXML(int p0, SQLXML p1) throws SQLException { throw unsupported(); }
  @Override public void updateShort(String p0, short p1) throws SQLException { throw unsupported(); }
  @Override public void updateShort(int p0, short p1) throws SQLException { throw unsupported(); }
  @Override public void updateString(String p0, String p1) throws SQLException { throw unsupported(); }
  @Override public void updateString(int p0, String p1) throws SQLException { throw unsupported(); }
  @Override public void updateTime(String p0, Time p1) throws SQLException { throw unsupported(); }
  @Override public void updateTime(int p0, Time p1) throws SQLException { throw unsupported(); }
  @Override public void updateTimestamp(String p0, Timestamp p1) throws SQLException { throw unsupported(); }
  @Override public void updateTimestamp(int p0, Timestamp p1) throws SQLException { throw unsupported(); }
}
