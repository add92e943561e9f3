/*
 * Base for WHERE conditions: subclasses compute a row's truth value against the request connection
 * and report through isAvailable whether they can be used, while the value type stays fixed for
 * all of them.
 */
package ZenvaRio;

/**
 * A WHERE condition that can be evaluated on a row. evaluate returns a Boolean, or null for
 * unknown (SQL three-valued logic).
 */
public abstract class Criteria
  extends Condition
{
  public abstract Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception;
  
  /**
   * Every criteria gives a boolean.
   */
  public ValueType getDefault(EvaluationContext context)
    throws Exception
  {
    return ValueType.BOOLEAN;
  }
  
  public abstract boolean isAvailable()
    throws Exception;
}
