/*
 * Each constant's value equals its field name, so lookups use exactly these spellings.
 */
package ZenvaRio;

/**
 * Names of connection options and extension keys read by the statement layer.
 */
public class ConnectionProperty
{
	public static final String StatementFactory = "StatementFactory";
	public static final String ParseSql = "ParseSql";
	public static final String SupportTransaction = "SupportTransaction";
}
