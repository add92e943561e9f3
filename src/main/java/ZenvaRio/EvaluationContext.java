/*
 * Gives criteria access to one row's values through getValue, and acts as its own converter for
 * toBoolean.
 */
package ZenvaRio;

import java.util.Map;
import java.util.TreeMap;

/**
 * One row's values for evaluating criteria, looked up by column name in any case. It is also its
 * own value converter.
 */
public class EvaluationContext
{
  private final Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
  
  public EvaluationContext(Map<String, Object> row)
  {
    // Copied into a case-insensitive TreeMap, so "ID" and "id" find the same entry; if the source
    // holds both, the one put last wins.
    this.row.putAll(row);
  }
  
  public Object getValue(String column)
  {
    return row.get(column);
  }
  
  public EvaluationContext getConverter()
  {
    return this;
  }
  
  /**
   * A Boolean as it is; other values are true when their text is "true" in any case. Null gives
   * defaultValue.
   */
  public boolean toBoolean(Object value, boolean defaultValue)
  {
    if (value instanceof Boolean)
    {
      return ((Boolean) value).booleanValue();
    }
    // Non-Boolean values go through their toString text, so the number 1 is read as the text "1".
    return value == null ? defaultValue : TextUtil.toBoolean(value.toString(), defaultValue);
  }
}
