package ZenvaRio;

import java.util.List;

/**
 * A parsed SELECT. The parser reads no aggregates or GROUP BY, so a query is never count-only and
 * has no grouping.
 */
public class SelectQuery
{
  private final TableReference table;
  private final String text;
  private final ItemList items;
  private final Condition where;
  private final List<SortOrder> sortItems;
  private final int limit;
  private final int offset;
  
  public SelectQuery(TableReference table, String text, ItemList items, Condition where, List<SortOrder> sortItems, int limit, int offset)
  {
    this.table = table;
    this.text = text;
    this.items = items;
    this.where = where;
    this.sortItems = sortItems;
    this.limit = limit;
    this.offset = offset;
  }
  
  public TableReference getFromTable()
  {
    return table;
  }
  
  public TableReference getTable()
  {
    return table;
  }
  
  /**
   * The FROM table's name with its schema, such as "dbo.T".
   */
  public String getText()
  {
    return text;
  }
  
  public boolean isCountOnly()
  {
    return false;
  }
  
  public ColumnList getColumns()
  {
    return items;
  }
  
  public ItemList getItems()
  {
    return items;
  }
  
  public Condition getWhere()
  {
    return where;
  }
  
  public List<Expression> getGroupBy()
  {
    return null;
  }
  
  public List<SortOrder> getSortItems()
  {
    return sortItems;
  }
  
  public int getLimit()
  {
    return limit;
  }
  
  public int getOffset()
  {
    return offset;
  }
}
