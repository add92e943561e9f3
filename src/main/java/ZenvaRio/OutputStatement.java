package ZenvaRio;

public class OutputStatement extends SqlStatement
{

	public OutputStatement()
	{
	}
}
