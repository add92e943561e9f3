/*
 * A statement whose build step always throws, reporting the current statement's SQL text as
 * unsupported under the INFORMATION_SCHEMA error source.
 */
package ZenvaRio;

final class UnsupportedInfoSchemaStatement extends BaseStatement
{

	protected UnsupportedInfoSchemaStatement()
	{
	}

	@Override
	protected ResultSetMetadata buildUnsupportedStatement()
		throws Exception
	{
		throw ErrorFactory.create("INFORMATION_SCHEMA", "The SQL statement '{0}' is not supported.", new Object[] {
			currentStatement.getSqlText()
		});
	}
}
