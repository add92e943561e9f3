/*
 * Subclass of SqlStatement with no members of its own; only its type sets it apart.
 */
package ZenvaRio;

public class AlterStatement extends SqlStatement
{

	public AlterStatement()
	{
	}
}
