package ZenvaRio;

public class NoOpStatement extends SqlStatement
{

	public NoOpStatement()
	{
	}
}
