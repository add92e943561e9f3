/*
 * Mutable holder filled by FilterResolver.resolve: text is the column's API name on the column
 * side and the value on the value side. kind starts as SINGLE and becomes LIST only when setList
 * stores a list.
 */
package ZenvaRio;

import java.util.List;

/**
 * One side of a resolved condition: the column and its API name, or the value(s) it is given.
 */
public class FilterValue
{
  private String text;
  private ColumnDefinition column;
  private FilterResolver.ValueKind kind = FilterResolver.ValueKind.SINGLE;
  private List<String> list;

  public String getText()
  {
    return text;
  }

  public ColumnDefinition getColumn()
  {
    return column;
  }

  public FilterResolver.ValueKind getKind()
  {
    return kind;
  }

  public List<String> getList()
  {
    return list;
  }

  void setColumn(ColumnDefinition column, String text)
  {
    this.column = column;
    this.text = text;
  }

  void setValue(String text)
  {
    this.text = text;
  }

  void setList(List<String> list)
  {
    this.kind = FilterResolver.ValueKind.LIST;
    this.list = list;
    // Example: ["a","b"] gives text "a,b", so readers that expect a single value still see the
    // whole list.
    this.text = String.join(",", list);
  }
}
