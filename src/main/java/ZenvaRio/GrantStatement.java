/*
 * Statement kind with no members of its own; it inherits everything from SqlStatement.
 */
package ZenvaRio;

public class GrantStatement extends SqlStatement
{

	public GrantStatement()
	{
	}
}
