package ZenvaRio;

import java.math.BigDecimal;
import java.sql.Types;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a statement: its columns, named and typed by the script (xs:type; datetime values
 * stay text), and its rows. It also answers ResultSet.getMetaData().
 */
public class ResultSetMetadata implements ResultSetMetaData
{
  private final List<ColumnDefinition> columns;
  private final List<Object[]> rows = new ArrayList<Object[]>();

  public ResultSetMetadata(List<ColumnDefinition> columns)
  {
    this.columns = columns;
  }

  public List<Object[]> getRows()
  {
    return rows;
  }

  /**
   * Adds a row of text values, each read as its column's type; text that does not read as the
   * type stays text.
   */
  public void addRow(Object[] values)
  {
    Object[] row = new Object[values.length];
    for (int i = 0; i < values.length; i++)
      row[i] = values[i] instanceof String ? convert((String) values[i], typeOf(i)) : values[i];
    rows.add(row);
  }

  private static Object convert(String value, int type)
  {
    try
    {
      switch (type)
      {
        case Types.BOOLEAN:
          return Boolean.valueOf(value);
        case Types.INTEGER:
          return Integer.valueOf(value);
        case Types.BIGINT:
          return Long.valueOf(value);
        case Types.DECIMAL:
          return new BigDecimal(value);
        case Types.DOUBLE:
          return Double.valueOf(value);
        default:
          return value;
      }
    }
    catch (NumberFormatException e)
    {
      return value;
    }
  }

  private int typeOf(int index)
  {
    String type = columns.get(index).getAttribute("xs:type");
    switch (type == null ? "string" : type.toLowerCase())
    {
      case "boolean":
      case "bool":
        return Types.BOOLEAN;
      case "int":
      case "integer":
        return Types.INTEGER;
      case "long":
        return Types.BIGINT;
      case "decimal":
        return Types.DECIMAL;
      case "double":
      case "float":
        return Types.DOUBLE;
      default:
        return Types.VARCHAR;
    }
  }

  @Override
  public int getColumnCount()
  {
    return columns.size();
  }

  @Override
  public String getColumnName(int column)
  {
    return columns.get(column - 1).getName();
  }

  @Override
  public String getColumnLabel(int column)
  {
    return getColumnName(column);
  }

  @Override
  public int getColumnType(int column)
  {
    return typeOf(column - 1);
  }

  @Override
  public String getColumnTypeName(int column)
  {
    String type = columns.get(column - 1).getAttribute("xs:type");
    return type == null ? "string" : type;
  }

  @Override
  public String getColumnClassName(int column)
  {
    switch (typeOf(column - 1))
    {
      case Types.BOOLEAN:
        return Boolean.class.getName();
      case Types.INTEGER:
        return Integer.class.getName();
      case Types.BIGINT:
        return Long.class.getName();
      case Types.DECIMAL:
        return BigDecimal.class.getName();
      case Types.DOUBLE:
        return Double.class.getName();
      default:
        return String.class.getName();
    }
  }

  @Override public String getCatalogName(int p0) throws SQLException { throw unsupported(); }
  @Override public int getColumnDisplaySize(int p0) throws SQLException { throw unsupported(); }
  @Override public int getPrecision(int p0) throws SQLException { throw unsupported(); }
  @Override public int getScale(int p0) throws SQLException { throw unsupported(); }
  @Override public String getSchemaName(int p0) throws SQLException { throw unsupported(); }
  @Override public String getTableName(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isAutoIncrement(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isCaseSensitive(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isCurrency(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isDefinitelyWritable(int p0) throws SQLException { throw unsupported(); }
  @Override public int isNullable(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isReadOnly(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isSearchable(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isSigned(int p0) throws SQLException { throw unsupported(); }
  @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { throw unsupported(); }
  @Override public boolean isWritable(int p0) throws SQLException { throw unsupported(); }
  @Override public <T> T unwrap(Class<T> p0) throws SQLException { throw unsupported(); }

  private static SQLException unsupported()
  {
    return CoreConnection.unsupported();
  }
}
