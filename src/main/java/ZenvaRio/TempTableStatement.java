/*
 * A statement kind that adds nothing to SqlStatement but its type.
 */
package ZenvaRio;

public class TempTableStatement extends SqlStatement
{

	public TempTableStatement()
	{
	}
}
