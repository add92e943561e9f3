/*
 * A SelectStatement subtype that adds no state or behaviour.
 */
package ZenvaRio;

public class CountStatement extends SelectStatement
{

	public CountStatement()
	{
	}
}
