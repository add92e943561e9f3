/*
 * Turns a parsed SELECT into the resource path of a request. initialize captures the statement,
 * the table's columns, the table name and the WHERE equality filters. Subclasses build the path in
 * toQueryString and take sort orders and restrictions. getResourcePath builds the path once and
 * keeps it. initialize must run before any other call, and a sort applied after the first
 * getResourcePath does not reach the kept path.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the builders that turn a SELECT into the resource path of a request.
 */
public abstract class AbstractQueryBuilder extends AdsResourceBuilder
{
  protected ParseType statementType;
  protected SelectStatement statement;
  protected MetadataItem columnRegistry;
  protected String finderName;
  protected Map<String, EqualityFilter> filters;
  private String resourcePath;

  /**
   * Sets up the builder for one request: the shared set-up of AdsResourceBuilder, then the
   * statement, the table's columns, the finder (the table name) and the filters of the WHERE.
   */
  @Override
  public void initialize(QueryRequest request)
    throws MetadataException
  {
    // Must run first, because query and context, read below, are set by the shared set-up.
    super.initialize(request);
    // A statement property of any other type throws ClassCastException here.
    statement = (SelectStatement) request.getProperty("statement");
    statementType = query.getType();
    columnRegistry = context;
    finderName = request.getTableName();
    filters = request.getFilters();
  }

  public abstract String toQueryString()
    throws MetadataException;

  public abstract boolean applySortOrder(SortOrder order)
    throws MetadataException;

  public abstract ArrayList<CriteriaRestriction> getRestrictions();

  /**
   * The resource path with its query string, built on the first call.
   */
  public String getResourcePath()
    throws MetadataException
  {
    // null means not built yet, so toQueryString runs on the first call only and later calls
    // return the same string.
    if (resourcePath == null)
      resourcePath = toQueryString();
    return resourcePath;
  }

  /**
   * The equality filters, keyed by lower-case column name.
   */
  public Map<String, EqualityFilter> getCriteria()
  {
    // Returns the map that initialize took from the request, not a copy, so changes made through
    // it are shared.
    return filters;
  }
}
