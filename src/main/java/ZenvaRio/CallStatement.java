/*
 * Subclass of SqlStatement with no members; it is recognised by its type only.
 */
package ZenvaRio;

public class CallStatement extends SqlStatement
{

	public CallStatement()
	{
	}
}
