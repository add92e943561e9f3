package ZenvaRio;

/**
 * A node of a parsed SQL expression: a column, a condition or a subquery.
 */
public abstract class Expression
{
}
