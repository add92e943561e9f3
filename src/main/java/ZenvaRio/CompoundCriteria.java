/*
 * Evaluation of the parser's AND/OR nodes happens here. evaluate runs the left criterion and turns
 * its value into a Boolean through the context's converter. It asks the right criterion only when
 * the left one cannot decide. isAvailable holds only when both sides are available.
 */
package ZenvaRio;

/**
 * Two criteria joined by AND or OR, evaluated with SQL three-valued logic: AND is false when
 * either side is false, OR is true when either side is true, and otherwise an unknown side gives
 * unknown (null). The right side is not evaluated once the left side decides.
 */
public abstract class CompoundCriteria
  extends Criteria
{
  private final Criteria left;
  private final LogicalOperator operator;
  private final Criteria right;
  
  protected CompoundCriteria(Criteria left, LogicalOperator operator, Criteria right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }
  
  public Criteria getLeft()
  {
    return left;
  }
  
  public LogicalOperator getOperator()
  {
    return operator;
  }
  
  public Criteria getRight()
  {
    return right;
  }
  
  @Override
  public Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception
  {
    // The value that decides alone: false for AND, true for OR.
    boolean decisive = operator == LogicalOperator.Or;
    Boolean l = toLogical(context, left.evaluate(context, connection));
    // For AND, a false left side returns false at once and the right side is never evaluated.
    if (l != null && l.booleanValue() == decisive)
    {
      return l;
    }
    Boolean r = toLogical(context, right.evaluate(context, connection));
    if (r != null && r.booleanValue() == decisive)
    {
      return r;
    }
    // AND with a null left and a true right gives null. AND with true and true gives true, and OR
    // with false and false gives false.
    return l == null || r == null ? null : Boolean.valueOf(!decisive);
  }
  
  private static Boolean toLogical(EvaluationContext context, Object value)
  {
    // A null value stays unknown; any other value goes through the converter, with false as the
    // fallback.
    return value == null ? null : Boolean.valueOf(context.getConverter().toBoolean(value, false));
  }
  
  @Override
  public boolean isAvailable()
    throws Exception
  {
    return left.isAvailable() && right.isAvailable();
  }
}
