package ZenvaRio;

/**
 * The query a node builds to fetch its rows.
 */
public interface QueryPlan
{
}
