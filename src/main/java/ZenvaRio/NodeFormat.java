package ZenvaRio;

/**
 * How a query node is shown.
 */
public interface NodeFormat
{
}
