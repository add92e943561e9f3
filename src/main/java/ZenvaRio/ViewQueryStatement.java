/*
 * A SqlStatement subtype with only a no-argument constructor.
 */
package ZenvaRio;

public class ViewQueryStatement extends SqlStatement
{

	public ViewQueryStatement()
	{
	}
}
