/*
 * Subclasses map a child table to the columns that link it to its parent. Each JoinColumn pairs a
 * child column with the parent table and column that supply its values. The connection and
 * statement contexts are given at construction for the subclass's own lookups.
 */
package ZenvaRio;

import java.util.ArrayList;

/**
 * Names, for a table whose rows belong to a parent table's rows, the columns that join the two.
 */
public abstract class JoinResolver
{
  protected final ConnectionContext context;
  protected final StatementContext statementContext;

  public JoinResolver(ConnectionContext context, StatementContext statementContext)
  {
    this.context = context;
    this.statementContext = statementContext;
  }

  /**
   * The join columns of the table, or null when it has no parent.
   */
  public abstract ArrayList<JoinColumn> getJoinColumns(String table);

  /**
   * A child column, and the parent table and column whose values it takes. parentOptions are
   * options of the parent query, such as PseudoColumns=*=*.
   */
  public static class JoinColumn
  {
    private final String column;
    private final String parentTable;
    private final String parentColumn;
    private final String parentOptions;

    public JoinColumn(String column, String parentTable, String parentColumn)
    {
      // The short form leaves parentOptions null.
      this(column, parentTable, parentColumn, null, null);
    }

    public JoinColumn(String column, String parentTable, String parentColumn, String parentOptions, Object parentFilter)
    {
      this.column = column;
      this.parentTable = parentTable;
      this.parentColumn = parentColumn;
      this.parentOptions = parentOptions;
    }

    /**
     * The child table's column that receives the parent's values.
     */
    public String getColumn()
    {
      return column;
    }

    public String getParentTable()
    {
      return parentTable;
    }

    /**
     * The column of the parent table whose values feed the child column.
     */
    public String getParentColumn()
    {
      return parentColumn;
    }
  }
}
