package ZenvaRio;

/**
 * Several statements from one text split on ';', in order.
 */
public class MultiStatement extends SqlStatement
{
	private final SqlStatement statements[];

	public MultiStatement(ConnectionOptions connectionoptions, SqlStatement statements[])
	{
		bind(connectionoptions);
		this.statements = statements;
	}

	public SqlStatement[] getStatements()
	{
		return statements;
	}
}
