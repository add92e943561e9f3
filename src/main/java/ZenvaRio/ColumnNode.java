package ZenvaRio;

/**
 * A column of a query tree.
 */
public interface ColumnNode
{
}
