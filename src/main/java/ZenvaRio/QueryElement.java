package ZenvaRio;

/**
 * An element of a query tree.
 */
public interface QueryElement
{
}
