package ZenvaRio;

/**
 * Reads the equality conditions of a request's WHERE (column = value and column IN list, joined by
 * AND) into the request's filters, keyed by lower-case column name.
 */
public class RequestParser
{
  public void parse(QueryRequest request, ConnectionContext connection, MetadataItem item)
    throws MetadataException
  {
    SelectStatement statement = (SelectStatement) request.getProperty("statement");
    collect(statement.getWhereClause(), request, item);
  }

  private void collect(Criteria criteria, QueryRequest request, MetadataItem item)
    throws MetadataException
  {
    if (criteria instanceof CompoundCriteria && ((CompoundCriteria) criteria).getOperator() == LogicalOperator.And)
    {
      collect(((CompoundCriteria) criteria).getLeft(), request, item);
      collect(((CompoundCriteria) criteria).getRight(), request, item);
    }
    else if (criteria instanceof SimpleCriteria)
    {
      SimpleCriteria simple = (SimpleCriteria) criteria;
      FilterValue column = new FilterValue();
      FilterValue value = new FilterValue();
      if (FilterResolver.resolve(simple, column, value, item, simple.getOperator(), "name"))
        request.getFilters().put(column.getText().toLowerCase(), new EqualityFilter(column.getText(), value.getText(), simple.getOperator(), column.getColumn()));
    }
  }
}
