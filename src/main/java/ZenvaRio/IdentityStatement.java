/*
 * Select statement kind with no members of its own; it inherits everything from SelectStatement.
 */
package ZenvaRio;

public class IdentityStatement extends SelectStatement
{

	public IdentityStatement()
	{
	}
}
