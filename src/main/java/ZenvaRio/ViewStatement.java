/*
 * A SqlStatement subtype adding nothing beyond its own type.
 */
package ZenvaRio;

public class ViewStatement extends SqlStatement
{

	public ViewStatement()
	{
	}
}
