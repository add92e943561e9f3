/*
 * A SqlStatement subtype with no fields or behaviour of its own.
 */
package ZenvaRio;

public class TransactionBoundStatement extends SqlStatement
{

	public TransactionBoundStatement()
	{
	}
}
