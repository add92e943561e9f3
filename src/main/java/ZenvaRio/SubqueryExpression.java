/*
 * Wraps a SelectQuery as an Expression, so a nested select can stand where a value is expected.
 */
package ZenvaRio;

/**
 * A parenthesised SELECT used as a value, as in col IN (SELECT ...).
 */
public class SubqueryExpression
  extends Expression
{
  private final SelectQuery query;
  
  public SubqueryExpression(SelectQuery query)
  {
    this.query = query;
  }
  
  public SelectQuery getQuery()
  {
    return query;
  }
}
