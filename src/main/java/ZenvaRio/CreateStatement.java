/*
 * An SqlStatement subtype that adds no state or behaviour.
 */
package ZenvaRio;

public class CreateStatement extends SqlStatement
{

	public CreateStatement()
	{
	}
}
