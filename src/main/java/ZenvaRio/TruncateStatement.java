/*
 * A SqlStatement subtype carrying no state beyond its class.
 */
package ZenvaRio;

public class TruncateStatement extends SqlStatement
{

	public TruncateStatement()
	{
	}
}
