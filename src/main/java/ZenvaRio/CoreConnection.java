/*
 * Implements JDBC Connection around one ConnectionContext built from the options. Subclasses
 * supply the three-argument createStatement and the result set of an EXEC. The shorter
 * createStatement overloads delegate to that method with forward-only, read-only defaults.
 * Auto-commit is read from and written to the options, and close only sets a flag. Every other
 * JDBC call throws.
 */
package ZenvaRio;

import java.sql.*;
import java.util.Map;
import java.util.Properties;

/**
 * A JDBC connection to the API: its options and parsed scripts live in its ConnectionContext.
 * Driver subclasses create the statements and the procedure result sets.
 */
public abstract class CoreConnection implements Connection
{
  /**
   * Created once in the constructor and handed out by getContext to everything that needs the
   * options or scripts.
   */
  private final ConnectionContext context;
  /**
   * Only close sets it and only isClosed reads it.
   */
  private boolean closed;

  protected CoreConnection(ConnectionOptions options)
  {
    // The options object is passed on as it is, so later changes to it are seen through the
    // context.
    context = new ConnectionContext(options);
  }

  public ConnectionContext getContext()
  {
    return context;
  }

  /**
   * The result set of an EXEC.
   */
  protected abstract ResultSet createProcedureResultSet(ResultSetMetadata metadata)
    throws SQLException;

  @Override
  public abstract Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException;

  @Override
  public Statement createStatement()
    throws SQLException
  {
    // Defaults for callers that pass nothing: forward-only, read-only, with cursors closed at
    // commit.
    return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency)
    throws SQLException
  {
    // Only the holdability is defaulted; the two given values pass through unchanged.
    return createStatement(resultSetType, resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
  }

  @Override
  public boolean getAutoCommit()
  {
    // Stored in the options, where auto-commit starts out on.
    return context.getOptions().isAutoCommit();
  }

  @Override
  public void setAutoCommit(boolean autoCommit)
  {
    // Only records the flag; commit and rollback below still throw either way.
    context.getOptions().setAutoCommit(autoCommit);
  }

  @Override
  public void close()
  {
    // Only marks the connection closed; the context and its cache of scripts are left as they are.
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
    // No warnings are ever collected, so this is always null.
    return null;
  }

  @Override
  public void clearWarnings()
  {
  }

  /**
   * Shared with CoreResultSet, so both report an unsupported call as the same
   * SQLFeatureNotSupportedException.
   */
  static SQLException unsupported()
  {
    return new SQLFeatureNotSupportedException("This JDBC call is not supported by the driver.");
  }

  @Override public void abort(java.util.concurrent.Executor p0) throws SQLException { throw unsupported(); }
  /**
   * Transactions are not offered: commit, rollback and savepoints all throw, whatever the
   * auto-commit flag says.
   */
  @Override public void commit() throws SQLException { throw unsupported(); }
  @Override public Array createArrayOf(String p0, Object[] p1) throws SQLException { throw unsupported(); }
  @Override public Blob createBlob() throws SQLException { throw unsupported(); }
  @Override public Clob createClob() throws SQLException { throw unsupported(); }
  @Override public NClob createNClob() throws SQLException { throw unsupported(); }
  @Override public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
  @Override public Struct createStruct(String p0, Object[] p1) throws SQLException { throw unsupported(); }
  @Override public String getCatalog() throws SQLException { throw unsupported(); }
  @Override public Properties getClientInfo() throws SQLException { throw unsupported(); }
  @Override public String getClientInfo(String p0) throws SQLException { throw unsupported(); }
  @Override public int getHoldability() throws SQLException { throw unsupported(); }
  /**
   * No DatabaseMetaData is offered, so callers asking for it get the unsupported exception.
   */
  @Override public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
  @Override public int getNetworkTimeout() throws SQLException { throw unsupported(); }
  @Override public String getSchema() throws SQLException { throw unsupported(); }
  @Override public int getTransactionIsolation() throws SQLException { throw unsupported(); }
  @Override public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
  @Override public boolean isReadOnly() throws SQLException { throw unsupported(); }
  /**
   * isValid throws instead of answering, so callers that probe a connection with it get an
   * exception.
   */
  @Override public boolean isValid(int p0) throws SQLException { throw unsupported(); }
  /**
   * isWrapperFor and unwrap both throw, so this class cannot be reached through JDBC unwrapping.
   */
  @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { throw unsupported(); }
  @Override public String nativeSQL(String p0) throws SQLException { throw unsupported(); }
  @Override public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException { throw unsupported(); }
  @Override public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException { throw unsupported(); }
  /**
   * Only plain statements are supported; every form of prepareCall and prepareStatement throws.
   */
  @Override public CallableStatement prepareCall(String p0) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0, int p1) throws SQLException { throw unsupported(); }
  @Override public PreparedStatement prepareStatement(String p0) throws SQLException { throw unsupported(); }
  @Override public void releaseSavepoint(Savepoint p0) throws SQLException { throw unsupported(); }
  @Override public void rollback() throws SQLException { throw unsupported(); }
  @Override public void rollback(Savepoint p0) throws SQLException { throw unsupported(); }
  @Override public void setCatalog(String p0) throws SQLException { throw unsupported(); }
  /**
   * The interface declares only SQLClientInfoException for setClientInfo, so the shared
   * unsupported exception cannot be thrown here.
   */
  @Override public void setClientInfo(String p0, String p1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  @Override public void setClientInfo(Properties p0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  @Override public void setHoldability(int p0) throws SQLException { throw unsupported(); }
  @Override public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException { throw unsupported(); }
  /**
   * Read-only mode, catalog, schema and isolation cannot be set; each setter throws.
   */
  @Override public void setReadOnly(boolean p0) throws SQLException { throw unsupported(); }
  @Override public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
  @Override public Savepoint setSavepoint(String p0) throws SQLException { throw unsupported(); }
  @Override public void setSchema(String p0) throws SQLException { throw unsupported(); }
  @Override public void setTransactionIsolation(int p0) throws SQLException { throw unsupported(); }
  @Override public void setTypeMap(Map<String, Class<?>> p0) throws SQLException { throw unsupported(); }
  @Override public <T> T unwrap(Class<T> p0) throws SQLException { throw unsupported(); }
}
