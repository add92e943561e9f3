/*
 * Pairs a column definition with its value strings; both are stored as given, so the list is the
 * caller's own and is not copied.
 */
package ZenvaRio;

import java.util.List;

/**
 * A column and the values a condition gives it.
 */
public class CriteriaEntry
{
  private final ColumnDefinition column;
  private final List<String> values;

  public CriteriaEntry(ColumnDefinition column, List<String> values)
  {
    this.column = column;
    this.values = values;
  }

  public ColumnDefinition getColumn()
  {
    return column;
  }

  public List<String> getValues()
  {
    return values;
  }
}
