/*
 * Select statement kind with no members of its own; it inherits everything from SelectStatement.
 */
package ZenvaRio;

public class DualTableStatement extends SelectStatement
{

	public DualTableStatement()
	{
	}
}
