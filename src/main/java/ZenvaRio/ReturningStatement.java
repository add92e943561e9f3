package ZenvaRio;

public class ReturningStatement extends SqlStatement
{

	public ReturningStatement()
	{
	}
}
