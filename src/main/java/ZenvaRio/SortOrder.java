/*
 * Pairs a sort expression with its direction; StatementContext reads both when it sorts rows
 * itself.
 */
package ZenvaRio;

/**
 * One ORDER BY item.
 */
public class SortOrder
{
  private final Expression expression;
  private final SortDirection direction;
  
  public SortOrder(Expression expression, SortDirection direction)
  {
    this.expression = expression;
    this.direction = direction;
  }
  
  public Expression getExpression()
  {
    return expression;
  }
  
  public SortDirection getDirection()
  {
    return direction;
  }
}
