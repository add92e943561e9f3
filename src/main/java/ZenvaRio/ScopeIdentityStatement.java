package ZenvaRio;

public class ScopeIdentityStatement extends SelectStatement
{

	public ScopeIdentityStatement()
	{
	}
}
