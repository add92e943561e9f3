package ZenvaRio;

public class ProcedureStatement extends SqlStatement
{

	public ProcedureStatement()
	{
	}
}
