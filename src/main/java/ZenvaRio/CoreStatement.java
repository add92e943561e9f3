/*
 * Runs SQL text through the connection's context and exposes the answers as a queue of result
 * sets. execute prepares the text, splits a multi-statement into its parts, runs each part and
 * queues one result set per part; getMoreResults then pops the head into the current result set.
 * Every part yields a result set, update counts are always -1, and most other Statement operations
 * throw. Closing only sets a flag that later executions check.
 */
package ZenvaRio;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

/**
 * A JDBC statement: the SQL text goes through StatementPreparer (command type 1, SQL text), and what
 * each statement returns comes back as a result set; an EXEC's as the connection's procedure result
 * set. Statements joined by ";" give one result set each, in order.
 */
public class CoreStatement implements Statement
{
  private final CoreConnection connection;
  private final int statementKind;
  private final int resultSetType;
  private final int resultSetConcurrency;
  private final int resultSetHoldability;
  /**
   * Result sets not yet handed out, in statement order; execute refills it and getMoreResults
   * consumes it from the front.
   */
  private final List<ResultSet> results = new ArrayList<ResultSet>();
  /**
   * The current result set, or null once the queue is exhausted.
   */
  private ResultSet resultSet;
  private boolean closed;

  public CoreStatement(CoreConnection connection, int statementKind, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    this.connection = connection;
    this.statementKind = statementKind;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    this.resultSetHoldability = resultSetHoldability;
  }

  @Override
  public boolean execute(String sql)
    throws SQLException
  {
    if (closed)
      throw new SQLException("The statement is closed.");
    // Drops result sets from an earlier execute that getMoreResults never reached, so they cannot
    // come before the new ones.
    results.clear();
    try
    {
      SqlStatement statement = new StatementPreparer().prepareStatement(connection.getContext().getOptions(), 1, sql);
      // A single statement is wrapped in a one-element array so both shapes share the loop below.
      SqlStatement[] parts = statement instanceof MultiStatement ? ((MultiStatement) statement).getStatements() : new SqlStatement[] { statement };
      for (SqlStatement part : parts)
      {
        // Parts run strictly in order against the same context; if one throws, the loop stops and
        // the parts before it have already run.
        ResultSetMetadata metadata = part.execute(connection.getContext());
        // EXEC parts get the connection's procedure result set built from their metadata; every
        // other part gets a plain CoreResultSet.
        results.add(part instanceof ExecuteStatement ? connection.createProcedureResultSet(metadata) : new CoreResultSet(metadata, connection));
      }
    }
    catch (SQLException e)
    {
      // SQLExceptions pass through unchanged; anything else is wrapped with a described message
      // and kept as the cause.
      throw e;
    }
    catch (Exception e)
    {
      throw new SQLException(StringUtil.describe(e), e);
    }
    // Promotes the first queued result set to current and returns false only when no part produced
    // one; for "A; B" it makes A current, returns true and leaves B queued.
    return getMoreResults();
  }

  @Override
  public ResultSet executeQuery(String sql)
    throws SQLException
  {
    execute(sql);
    // Returns the first part's result set; the rest stay queued for getMoreResults.
    return resultSet;
  }

  @Override
  public ResultSet getResultSet()
  {
    return resultSet;
  }

  /**
   * Moves to the next statement's result set.
   */
  @Override
  public boolean getMoreResults()
  {
    // Each call removes the head, so no result set is seen twice: with two parts, execute shows A,
    // the next call shows B and returns true, and the call after that sets null and returns false.
    resultSet = results.isEmpty() ? null : results.remove(0);
    return resultSet != null;
  }

  @Override
  public int getUpdateCount()
  {
    // In JDBC, -1 means the current result is a result set or there are no more results; with
    // getMoreResults returning false it ends the usual result loop.
    return -1;
  }

  @Override
  public Connection getConnection()
  {
    return connection;
  }

  @Override
  public int getResultSetType()
  {
    return resultSetType;
  }

  @Override
  public int getResultSetConcurrency()
  {
    return resultSetConcurrency;
  }

  @Override
  public int getResultSetHoldability()
  {
    return resultSetHoldability;
  }

  @Override
  public void close()
  {
    // Only the flag changes; execute, and executeQuery through it, refuse to run afterwards, while
    // the getters keep answering.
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
    // Null is the JDBC answer for no warnings, and none are ever recorded.
    return null;
  }

  @Override
  public void clearWarnings()
  {
  }

  private static SQLException unsupported()
  {
    // Unsupported operations take their exception from CoreConnection, so statement and connection
    // report them alike.
    return CoreConnection.unsupported();
  }

  /**
   * executeUpdate and batches are refused as well, so all SQL must go through execute or
   * executeQuery.
   */
  @Override public void addBatch(String p0) throws SQLException { throw unsupported(); }
  @Override public void cancel() throws SQLException { throw unsupported(); }
  @Override public void clearBatch() throws SQLException { throw unsupported(); }
  @Override public void closeOnCompletion() throws SQLException { throw unsupported(); }
  @Override public boolean execute(String p0, int[] p1) throws SQLException { throw unsupported(); }
  @Override public boolean execute(String p0, String[] p1) throws SQLException { throw unsupported(); }
  @Override public boolean execute(String p0, int p1) throws SQLException { throw unsupported(); }
  @Override public int[] executeBatch() throws SQLException { throw unsupported(); }
  @Override public int executeUpdate(String p0, int[] p1) throws SQLException { throw unsupported(); }
  @Override public int executeUpdate(String p0, String[] p1) throws SQLException { throw unsupported(); }
  @Override public int executeUpdate(String p0, int p1) throws SQLException { throw unsupported(); }
  @Override public int executeUpdate(String p0) throws SQLException { throw unsupported(); }
  @Override public int getFetchDirection() throws SQLException { throw unsupported(); }
  @Override public int getFetchSize() throws SQLException { throw unsupported(); }
  @Override public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
  @Override public int getMaxFieldSize() throws SQLException { throw unsupported(); }
  @Override public int getMaxRows() throws SQLException { throw unsupported(); }
  @Override public boolean getMoreResults(int p0) throws SQLException { throw unsupported(); }
  @Override public int getQueryTimeout() throws SQLException { throw unsupported(); }
  @Override public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
  @Override public boolean isPoolable() throws SQLException { throw unsupported(); }
  @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { throw unsupported(); }
  @Override public void setCursorName(String p0) throws SQLException { throw unsupported(); }
  @Override public void setEscapeProcessing(boolean p0) throws SQLException { throw unsupported(); }
  @Override public void setFetchDirection(int p0) throws SQLException { throw unsupported(); }
  @Override public void setFetchSize(int p0) throws SQLException { throw unsupported(); }
  @Override public void setMaxFieldSize(int p0) throws SQLException { throw unsupported(); }
  @Override public void setMaxRows(int p0) throws SQLException { throw unsupported(); }
  @Override public void setPoolable(boolean p0) throws SQLException { throw unsupported(); }
  @Override public void setQueryTimeout(int p0) throws SQLException { throw unsupported(); }
  @Override public <T> T unwrap(Class<T> p0) throws SQLException { throw unsupported(); }
}
