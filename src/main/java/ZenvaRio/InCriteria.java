/*
 * IN condition: passes the literal list to SimpleCriteria as its value and keeps it for evaluation
 * with three-valued logic.
 */
package ZenvaRio;

import java.util.List;

/**
 * col IN (v1, v2, ...). Its value is the list of literals.
 */
public class InCriteria
  extends SimpleCriteria
{
  private final List<Object> values;
  
  public InCriteria(String columnName, List<Object> values)
  {
    super(columnName, FilterOperator.IN, values);
    this.values = values;
  }
  
  public List<Object> getValues()
  {
    return values;
  }
  
  /**
   * True when any literal matches; otherwise unknown (null) when the column value or any literal
   * is null, else false.
   */
  @Override
  public Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception
  {
    Object current = context.getValue(getColumnName());
    if (current == null)
    {
      // A NULL column value never matches any literal.
      return null;
    }
    boolean unknown = false;
    // Example: column 3 against (1, NULL) gives null; against (NULL, 3) it gives TRUE, because a
    // match outranks an earlier null; against (1, 2) it gives FALSE.
    for (Object v : values)
    {
      if (v == null)
        unknown = true;
      else if (compare(current, v) == 0)
        return Boolean.TRUE;
    }
    return unknown ? null : Boolean.FALSE;
  }
}
