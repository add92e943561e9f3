/*
 * Criteria that returns the boolean opposite of a wrapped criteria's value, converted by the
 * context's converter; a null value gives false instead of true, and availability is taken from
 * the wrapped criteria.
 */
package ZenvaRio;

final class NegatedCriteria
  extends CriteriaFunction
{
  private final Criteria delegate;
  
  public NegatedCriteria(Criteria criteria)
  {
    super();
    
    delegate = criteria;
  }
  
  @Override
  public Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception
  {
    Object value = delegate.evaluate(context, connection);
    
    if (value == null)
    {
      // A null result negates to false, so a missing value never satisfies a negated test.
      return Boolean.valueOf(false);
    }
    
    return Boolean.valueOf(!context.getConverter().toBoolean(value, false));
  }
  
  @Override
  public ValueType getDefault(EvaluationContext context)
    throws Exception
  {
    return ValueType.BOOLEAN;
  }
  
  @Override
  public boolean isAvailable()
    throws Exception
  {
    return delegate.isAvailable();
  }
}
