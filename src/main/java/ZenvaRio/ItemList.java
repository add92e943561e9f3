package ZenvaRio;

/**
 * The items of a select list; the same list the statement gives as its columns.
 */
public class ItemList
  extends ColumnList
{
}
