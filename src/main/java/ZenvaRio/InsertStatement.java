/*
 * Statement kind with no members of its own; it inherits everything from SqlStatement.
 */
package ZenvaRio;

public class InsertStatement extends SqlStatement
{

	public InsertStatement()
	{
	}
}
