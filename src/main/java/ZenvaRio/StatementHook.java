/*
 * Lets a connection supply its own statement builder, either from raw SQL with a command type or
 * from parsed text.
 */
package ZenvaRio;

/**
 * Builds statements from SQL text; an implementation registered under
 * ConnectionProperty.StatementFactory is asked before the built-in StatementPreparer.
 */
public interface StatementHook
{
	SqlStatement prepareStatement(ConnectionOptions connectionoptions, int commandType, String sql)
		throws Exception;

	SqlStatement createStatement(ConnectionOptions connectionoptions, ParsedSql parsedsql)
		throws Exception;
}
