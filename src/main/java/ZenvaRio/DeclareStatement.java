/*
 * Statement kind with no members of its own; it inherits everything from SqlStatement.
 */
package ZenvaRio;

public class DeclareStatement extends SqlStatement
{

	public DeclareStatement()
	{
	}
}
