package ZenvaRio;

/**
 * Options for building a node's query.
 */
public interface QueryOptions
{
}
