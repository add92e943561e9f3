/*
 * Answers one SELECT by calling the API rather than a database. execute finds the table's metadata
 * and gathers rows as maps from column name to text. It sorts them locally when the API could not,
 * and project then applies OFFSET and LIMIT and picks the columns. For a child table joined to a
 * parent, select first runs the parent SELECT through a nested StatementContext, then requests the
 * child once per parent id. Meanwhile it rewrites the shared statement's WHERE, so the statement
 * must not be used elsewhere. run sets up one request, pages through it and keeps the rows that
 * pass the restrictions.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs one SELECT on a table script: the REST select page by page, the parent-id expansion, the
 * restrictions the API could not take, the local ORDER BY, LIMIT and OFFSET.
 */
public class StatementContext
{
  private final ConnectionContext connection;
  private final SelectStatement statement;

  public StatementContext(ConnectionContext connection, SelectStatement statement)
  {
    this.connection = connection;
    this.statement = statement;
  }

  public ResultSetMetadata execute()
    throws Exception
  {
    TableReference table = statement.getTable();
    // The INFORMATION_SCHEMA match ignores case; such queries go to
    // UnsupportedInfoSchemaStatement.
    if (StringUtil.isSame(table.getSchema(), "INFORMATION_SCHEMA"))
      return new UnsupportedInfoSchemaStatement().execute(statement.currentStatement);
    // Metadata is looked up under the table name plus ".RSD"; the schema plays no part.
    MetadataItem item = connection.getMetadata(table.getName() + ".RSD");
    if (item == null)
      throw QueryErrors.create("500", "Table {0} not found.", table.getName());
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    // True means no local sort. It stays true for an item with another operation or with none,
    // whose rows keep their returned order.
    boolean sorted = true;
    if ("linkedinadsadoSelect".equals(item.getOperation()))
      sorted = select(item, rows);
    else if (item.getOperation() != null)
      rows.addAll(connection.runOperation(item, whereValues()));
    if (!sorted)
      rows.sort(comparator());
    return project(item, rows);
  }

  /**
   * Reads the rows, once or once per parent id. True when they come back in the ORDER BY's order.
   */
  private boolean select(MetadataItem item, List<Map<String, String>> rows)
    throws Exception
  {
    ArrayList<JoinResolver.JoinColumn> joins = new JoinedTableResolver(connection, this).getJoinColumns(item.getName());
    // One plain read when no join applies or the WHERE already fixes the join column. The cap is
    // LIMIT plus OFFSET, e.g. LIMIT 10 OFFSET 5 fetches at most 15 so project can still skip 5;
    // without a LIMIT it is 0, no cap.
    if (joins == null || whereValues().containsKey(joins.get(0).getColumn()))
      return run(item, rows, statement.getLimit() > 0 ? statement.getLimit() + statement.getOffset() : 0);
    // Only the first join column is followed.
    JoinResolver.JoinColumn join = joins.get(0);
    // Brackets make the parser take both names as NAME tokens, so keywords or odd characters in
    // them still parse.
    ParsedSql parent = ParsedSql.parseSingle("SELECT [" + join.getParentColumn() + "] FROM [" + join.getParentTable() + "]", connection.getOptions().getParserContext());
    SelectStatement parentStatement = (SelectStatement) new StatementPreparer().createStatement(connection.getOptions(), parent);
    // The parent SELECT goes through this same class, so the parent may itself expand over its own
    // parent.
    ResultSetMetadata parents = new StatementContext(connection, parentStatement).execute();
    Condition where = statement.getWhere();
    try
    {
      for (Object[] parentRow : parents.getRows())
      {
        // Each parent value becomes column = value, ANDed onto the original WHERE; parents 1 and 2
        // give two requests, one with Id = 1 and one with Id = 2.
        Criteria byParent = new SimpleCriteria(join.getColumn(), FilterOperator.EQUAL, parentRow[0]);
        statement.setWhere(where == null ? byParent : new BinaryCondition(where, LogicalOperator.And, byParent));
        // No cap per parent, because LIMIT counts rows across all parents.
        run(item, rows, 0);
      }
    }
    finally
    {
      // Restoring in finally keeps the caller's WHERE intact even when a request fails.
      statement.setWhere(where);
    }
    // Per-parent batches are appended one after another, so they are in order only when there is
    // no ORDER BY.
    return statement.getSortItems().isEmpty();
  }

  /**
   * One request set-up and its pages: the rows that pass the restrictions are added.
   */
  private boolean run(MetadataItem item, List<Map<String, String>> rows, int maxRows)
    throws Exception
  {
    ConnectionOptions options = connection.getOptions();
    QueryRequest request = new QueryRequest(item);
    request.setProperty("connection", connection);
    request.setProperty("query", statement.currentStatement);
    request.setProperty("statement", statement);
    AdsQueryBuilder builder = new AdsQueryBuilder();
    builder.initialize(request);
    boolean sorted = true;
    // &= evaluates every call, so each sort item reaches the builder even after one is refused; a
    // single refusal makes the caller sort locally.
    for (SortOrder order : statement.getSortItems())
      sorted &= builder.applySortOrder(order);
    ConnectionOptions params = new ConnectionOptions();
    for (Map.Entry<String, String> parameter : item.getParameters().entrySet())
      params.set(parameter.getKey(), parameter.getValue());
    // An empty Pagesize option falls back to "100"; this always overwrites any Pagesize the item's
    // parameters set.
    params.set("Pagesize", StringUtil.isEmpty(options.get("Pagesize")) ? "100" : options.get("Pagesize"));
    DataConnection data = new DataConnection(options);
    LinkedInAnalyticsQuery query = new LinkedInAnalyticsQuery();
    AsyncPageProvider provider = new AsyncPageProvider(query, options, request, new Hashtable(), new QueryCursor(), item, null, 2);
    QueryContext context = new QueryContext();
    context.setObject("query", builder);
    context.setObject("params", params);
    context.setObject("request", request);
    context.setObject("connection", data);
    context.setObject("statement", statement);
    context.setObject("pageprovider", provider);
    query.init(context);
    // Every column of the item is registered as a possible filter before paging starts.
    for (ColumnDefinition column : item.getColumns())
      query.registerFilter(column);
    // A row cap is set only when the API's order is final and there is no WHERE. Otherwise rows
    // dropped by the local checks, or reordered afterwards, could leave fewer than LIMIT rows.
    if (sorted && statement.getWhereClause() == null)
      query.setMaxRows(maxRows);
    // Restrictions collected under an OR are alternatives: the row is checked against the WHERE as written.
    List<CriteriaRestriction> asWritten = hasOr(statement.getWhereClause()) ? List.of(new CriteriaRestriction(statement.getWhereClause(), RestrictionType.Where)) : null;
    try
    {
      // Each next() fetches a page; rows are kept across all pages.
      while (provider.next())
      {
        for (DataRecord record : provider.getCurrentPage().getRows())
        {
          Map<String, String> row = toRow(record, item, request, params);
          // Without an OR, the restrictions the builder gathered from the WHERE are checked one by
          // one.
          if (passes(asWritten != null ? asWritten : builder.getRestrictions(), row, request, data))
            rows.add(row);
        }
      }
    }
    finally
    {
      // The provider is closed even if reading or checking a row throws.
      provider.close();
    }
    return sorted;
  }

  /**
   * A column's value is the record's value under its internal name (an object's own key holds the
   * object's JSON text), else under the column name; a plain value under the column name, such as a
   * date the engine builds, wins over an object under the internal name. A column the record lacks
   * takes the value an equality of the WHERE gives it, else a mirror column's parameter.
   */
  private static Map<String, String> toRow(DataRecord record, MetadataItem item, QueryRequest request, ConnectionOptions params)
  {
    // Case-insensitive keys let names from the WHERE, ORDER BY and select list match columns
    // whatever their case.
    Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (ColumnDefinition column : item.getColumns())
    {
      String value = record.getValue(request.getColumnMap().get(column.getName()));
      String own = record.getValue(column.getName());
      // Example: an internal value {"a":1} with an own value 5 gives 5; an internal value 7 stays
      // 7 whatever the own value is.
      if (value == null || value.startsWith("{") && own != null && !own.startsWith("{"))
        value = own;
      // Filters are keyed by lower-case column name.
      EqualityFilter filter = request.getFilters().get(column.getName().toLowerCase());
      if (value == null && filter != null && filter.getOperator() == FilterOperator.EQUAL)
        value = filter.getValue();
      else if (value == null && StringUtil.getBoolean(column.getAttribute("other:mirror"), false))
        value = params.get(column.getName());
      // Columns without a value are left out, so later lookups get null for them.
      if (value != null)
        row.put(column.getName(), value);
    }
    return row;
  }

  /**
   * True when the row meets every restriction. An IN list on a column the response does not carry
   * went into the request with its values, so the rows are already its answer.
   */
  private static boolean passes(List<CriteriaRestriction> restrictions, Map<String, String> row, QueryRequest request, DataConnection data)
    throws Exception
  {
    EvaluationContext context = new EvaluationContext(new TreeMap<String, Object>(row));
    for (CriteriaRestriction restriction : restrictions)
    {
      Criteria criteria = restriction.getCriteria();
      // The filter lookup lower-cases the IN column's name to match the filter keys.
      if (criteria instanceof InCriteria && !row.containsKey(((InCriteria) criteria).getColumnName())
          && request.getFilters().containsKey(((InCriteria) criteria).getColumnName().toLowerCase()))
        continue;
      // Unknown (null) counts as failure, so a row with a NULL column fails any comparison on that
      // column, <> included.
      if (!Boolean.TRUE.equals(criteria.evaluate(context, data)))
        return false;
    }
    return true;
  }

  /**
   * True when an OR joins conditions of the WHERE; one under a NOT is already a single restriction.
   */
  private static boolean hasOr(Criteria criteria)
  {
    // Anything other than a CompoundCriteria, including a null WHERE, has no OR.
    if (!(criteria instanceof CompoundCriteria))
      return false;
    CompoundCriteria compound = (CompoundCriteria) criteria;
    return compound.getOperator() == LogicalOperator.Or || hasOr(compound.getLeft()) || hasOr(compound.getRight());
  }

  /**
   * The values that column = value conditions of the WHERE give, by column name.
   */
  Map<String, String> whereValues()
    throws Exception
  {
    Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    collect(statement.getWhereClause(), values);
    return values;
  }

  private static void collect(Criteria criteria, Map<String, String> values)
  {
    // Only AND is descended, so a condition inside an OR gives nothing: a=1 OR b=2 gives an empty
    // map.
    if (criteria instanceof CompoundCriteria && ((CompoundCriteria) criteria).getOperator() == LogicalOperator.And)
    {
      collect(((CompoundCriteria) criteria).getLeft(), values);
      collect(((CompoundCriteria) criteria).getRight(), values);
    }
    else if (criteria instanceof SimpleCriteria && ((SimpleCriteria) criteria).getOperator() != FilterOperator.NOT_EQUAL && ((SimpleCriteria) criteria).getValue() != null)
      values.put(((SimpleCriteria) criteria).getColumnName(), ((SimpleCriteria) criteria).getValue().toString());
  }

  private Comparator<Map<String, String>> comparator()
  {
    // Starts as all-equal, so with no sort items List.sort, which is stable, keeps the order; each
    // later item only breaks ties left by earlier ones.
    Comparator<Map<String, String>> comparator = (a, b) -> 0;
    for (SortOrder order : statement.getSortItems())
    {
      // Every sort expression must be a FunctionCall, or the cast throws.
      String name = ((FunctionCall) order.getExpression()).getColumnName();
      Comparator<Map<String, String>> byColumn = (a, b) -> compare(a.get(name), b.get(name));
      // Reversing the whole comparator also moves nulls: they come first in ascending order and
      // last in descending order.
      comparator = comparator.thenComparing(order.getDirection() == SortDirection.Desc ? byColumn.reversed() : byColumn);
    }
    return comparator;
  }

  /**
   * Nulls first; otherwise as conditions compare.
   */
  private static int compare(String a, String b)
  {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    // Non-null values go through the condition comparison, so "10" sorts after "9" because both
    // read as numbers.
    return SimpleCriteria.compare(a, b);
  }

  /**
   * The selected columns (all for *), after OFFSET and LIMIT.
   */
  private ResultSetMetadata project(MetadataItem item, List<Map<String, String>> rows)
    throws MetadataException
  {
    List<ColumnDefinition> selected = new ArrayList<ColumnDefinition>();
    for (FunctionCall call : statement.getColumns())
    {
      // * expands to all the item's columns in metadata order; listing a column next to * repeats
      // it.
      if (call instanceof WildcardItem)
        selected.addAll(item.getColumns());
      else
        selected.add(item.getColumn(call.getColumnName()));
    }
    ResultSetMetadata result = new ResultSetMetadata(selected);
    // An OFFSET past the end gives no rows instead of an exception: 25 rows with OFFSET 30 give
    // none.
    int from = Math.min(statement.getOffset(), rows.size());
    // LIMIT 0 keeps all remaining rows; 25 rows with OFFSET 20 and LIMIT 10 keep rows 20 to 24.
    int to = statement.getLimit() > 0 ? Math.min(rows.size(), from + statement.getLimit()) : rows.size();
    for (Map<String, String> row : rows.subList(from, to))
    {
      Object[] values = new Object[selected.size()];
      for (int i = 0; i < values.length; i++)
        values[i] = row.get(selected.get(i).getName());
      result.addRow(values);
    }
    return result;
  }
}
