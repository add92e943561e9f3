/*
 * A SqlStatement subtype that adds only a no-argument constructor.
 */
package ZenvaRio;

public class TransactionStatement extends SqlStatement
{

	public TransactionStatement()
	{
	}
}
