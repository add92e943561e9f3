/*
 * Holds one column-operator-literal condition and decides it against a row. evaluate reads the
 * column from the context, treats a null on either side as unknown, and maps the sign from compare
 * to the operator. compare is also what StatementContext uses to sort rows locally, so conditions
 * and ORDER BY order values the same way.
 */
package ZenvaRio;

import java.math.BigDecimal;

/**
 * A comparison of a column with a literal. The literal is a String for quoted text, a BigDecimal
 * for a number and null for NULL.
 */
public class SimpleCriteria
  extends Criteria
{
  private final String columnName;
  private final FilterOperator operator;
  private final Object value;
  
  public SimpleCriteria(String columnName, FilterOperator operator, Object value)
  {
    this.columnName = columnName;
    this.operator = operator;
    this.value = value;
  }
  
  public String getColumnName()
  {
    return columnName;
  }
  
  public FilterOperator getOperator()
  {
    return operator;
  }
  
  public Object getValue()
  {
    return value;
  }
  
  /**
   * Null (unknown) when the column value or the literal is null; otherwise the comparison.
   */
  @Override
  public Object evaluate(EvaluationContext context, DataConnection connection)
    throws Exception
  {
    Object current = context.getValue(columnName);
    // So even column <> NULL, or any comparison on a NULL column, is unknown rather than true.
    if (current == null || value == null)
    {
      return null;
    }
    int c = compare(current, value);
    // A single-value IN is an equality.
    boolean result = switch (operator)
    {
      case EQUAL, IN -> c == 0;
      case NOT_EQUAL -> c != 0;
      case LESS_THAN -> c < 0;
      case LESS_THAN_OR_EQUAL -> c <= 0;
      case GREATER_THAN -> c > 0;
      case GREATER_THAN_OR_EQUAL -> c >= 0;
    };
    return Boolean.valueOf(result);
  }
  
  /**
   * Numerically when both sides read as numbers, else as case-sensitive strings.
   */
  static int compare(Object a, Object b)
  {
    BigDecimal x = toNumber(a);
    BigDecimal y = toNumber(b);
    if (x != null && y != null)
    {
      return x.compareTo(y);
    }
    // Example: "10" vs "9" compares as numbers, 10 > 9; "10" vs "abc" compares as text, '1' before
    // 'a'.
    return a.toString().compareTo(b.toString());
  }
  
  private static BigDecimal toNumber(Object value)
  {
    try
    {
      // Trimming lets " 5 " read as 5; text such as "5x" gives null, which forces a text
      // comparison.
      return new BigDecimal(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
  
  @Override
  public boolean isAvailable()
    throws Exception
  {
    return true;
  }
}
