/*
 * Holder for one equality or IN condition: the column name, its value text, the operator and the
 * column definition. All four are set once in the constructor, and only value and operator are
 * read back.
 */
package ZenvaRio;

/**
 * A column = value (or column IN list) condition of the WHERE, or a filter the query adds itself.
 */
public class EqualityFilter
{
  private final String name;
  private final String value;
  private final FilterOperator operator;
  private final ColumnDefinition column;

  public EqualityFilter(String name, String value, FilterOperator operator, ColumnDefinition column)
  {
    this.name = name;
    this.value = value;
    this.operator = operator;
    this.column = column;
  }

  public String getValue()
  {
    return value;
  }

  public FilterOperator getOperator()
  {
    return operator;
  }
}
