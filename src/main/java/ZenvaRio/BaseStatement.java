/*
 * execute stores the parsed SQL in currentStatement and then calls the subclass's
 * buildUnsupportedStatement, which reads it from there. The field still holds the last statement
 * after the call.
 */
package ZenvaRio;

/**
 * A statement the engine answers itself, from the parsed SQL it is given.
 */
abstract class BaseStatement
{
  protected ParsedSql currentStatement;

  protected abstract ResultSetMetadata buildUnsupportedStatement()
    throws Exception;

  ResultSetMetadata execute(ParsedSql statement)
    throws Exception
  {
    currentStatement = statement;
    return buildUnsupportedStatement();
  }
}
