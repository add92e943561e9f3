package ZenvaRio;

/**
 * A position in a query's result; the page buffer reads from the start, so it carries nothing.
 */
public class QueryCursor
{
}
