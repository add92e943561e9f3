package ZenvaRio;

/**
 * A condition on a subquery, col IN (SELECT ...). It is kept for the statement rules and cannot
 * be evaluated on a single row.
 */
public class Predicate
  extends Criteria
{
  private final Expression left;
  private final ComparisonOperator operator;
  private final Expression right;
  
  public Predicate(Expression left, ComparisonOperator operator, Expression right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }
  
  public Expression getLeft()
  {
    return left;
  }
  
  public ComparisonOperator getOperator()
  {
    return operator;
  }
  
  public Expression getRight()
  {
    return right;
  }
  
  @Override
  public Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception
  {
    throw SqlErrors.create("500", "A subquery condition cannot be evaluated per row.");
  }
  
  @Override
  public boolean isAvailable()
    throws Exception
  {
    return false;
  }
}
