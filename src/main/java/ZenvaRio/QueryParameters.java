package ZenvaRio;

/**
 * Parameter values a statement rule may use; the statement layer binds none yet.
 */
public class QueryParameters
{
}
