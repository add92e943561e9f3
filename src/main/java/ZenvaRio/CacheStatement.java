/*
 * Subclass of SqlStatement with no members; its type alone identifies it.
 */
package ZenvaRio;

public class CacheStatement extends SqlStatement
{

	public CacheStatement()
	{
	}
}
