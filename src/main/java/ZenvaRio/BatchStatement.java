/*
 * Subclass of SqlStatement that adds nothing; it is told apart only by its type.
 */
package ZenvaRio;

public class BatchStatement extends SqlStatement
{

	public BatchStatement()
	{
	}
}
