package ZenvaRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT: its select list, table, WHERE (after the statement rules), ORDER BY and LIMIT/OFFSET.
 * Without a parsed SELECT (unsupported text under auto-commit) it has no columns, no sort items
 * and no limit.
 */
public class SelectStatement extends SqlStatement
{
	private SelectQuery select;

	public SelectStatement()
	{
	}

	@Override
	public void setStatement(ParsedSql parsedsql)
	{
		super.setStatement(parsedsql);
		select = parsedsql.getSelect();
	}

	/**
	 * The select list; its items are the columns, or a WildcardItem for *.
	 */
	public SelectQuery getSelectClause()
	{
		return select;
	}

	public ColumnList getColumns()
	{
		return select == null ? null : select.getColumns();
	}

	public Criteria getWhereClause()
	{
		return (Criteria)getWhere();
	}

	public List<SortOrder> getSortItems()
	{
		return select == null ? new ArrayList<SortOrder>() : select.getSortItems();
	}

	public int getLimit()
	{
		return select == null ? 0 : select.getLimit();
	}

	public int getOffset()
	{
		return select == null ? 0 : select.getOffset();
	}

	@Override
	public ResultSetMetadata execute(ConnectionContext context)
		throws Exception
	{
		if (select == null)
			return super.execute(context);
		return new StatementContext(context, this).execute();
	}
}
