package ZenvaRio;

/**
 * Several statements from one text split on ';', in order.
 */
public class MultiStatement extends SqlStatement
{
	private final SqlStatement statements[];

	public MultiStatement(ConnectionOptions connectionoptions, SqlStatement asqlstatement[])
	{
		bind(connectionoptions);
		statements = asqlstatement;
	}

	public SqlStatement[] getStatements()
	{
		return statements;
	}
}
