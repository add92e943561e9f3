/*
 * Statement kind with no members of its own; it inherits everything from SqlStatement.
 */
package ZenvaRio;

public class IndexStatement extends SqlStatement
{

	public IndexStatement()
	{
	}
}
