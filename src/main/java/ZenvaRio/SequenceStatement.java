package ZenvaRio;

public class SequenceStatement extends SelectStatement
{

	public SequenceStatement()
	{
	}
}
