/*
 * Subclass of SelectStatement with no members of its own; only its type sets it apart.
 */
package ZenvaRio;

public class AutoCommitStatement extends SelectStatement
{

	public AutoCommitStatement()
	{
	}
}
