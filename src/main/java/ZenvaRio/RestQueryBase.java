package ZenvaRio;

/**
 * Runs a SELECT against the REST API page by page. For each page: postProcess, prepareRequest,
 * the request, then decorateRecord for each record. A page after the first is read only while the
 * previous one handed on a next-page link.
 */
public abstract class RestQueryBase
  implements PageLoader
{
  protected AbstractQueryBuilder query;
  protected ConnectionOptions params;
  protected QueryRequest request;
  protected DataConnection connection;
  protected String tableName;
  protected MetadataItem tableInfo;
  protected MetadataItem columns;
  protected SelectStatement statement;
  protected JsonResultHandler resultHandler;
  protected String requestUrl;
  protected String requestMethod;
  protected String rowXPath;
  private int pageCount;
  private int maxRows;

  public void init(QueryContext context)
    throws QueryException
  {
    query = (AbstractQueryBuilder) context.getObject("query");
    params = (ConnectionOptions) context.getObject("params");
    request = (QueryRequest) context.getObject("request");
    connection = (DataConnection) context.getObject("connection");
    statement = (SelectStatement) context.getObject("statement");
    tableInfo = request.getMetadataItem();
    columns = tableInfo;
    tableName = tableInfo.getName();
    resultHandler = new JsonResultHandler();
    resultHandler.setAggregates(request.getAggregates());
  }

  /**
   * Builds the resource path, once.
   */
  public void postProcess()
    throws QueryException
  {
    query.getResourcePath();
  }

  public abstract void prepareRequest()
    throws QueryException;

  public abstract void registerFilter(ColumnInfo column)
    throws QueryException;

  public abstract void decorateRecord(DataRecord record)
    throws QueryException;

  /**
   * Stops reading pages once this many rows were read (0: no limit).
   */
  void setMaxRows(int maxRows)
  {
    this.maxRows = maxRows;
  }

  @Override
  public Page loadPage(ResultInfo info)
    throws Exception
  {
    postProcess();
    if (pageCount > 0 && (info.getNextLink() == null || (maxRows > 0 && connection.getRowsCompleted() >= maxRows)))
      return null;
    connection.setAttribute("rows@next", info.getNextLink());
    prepareRequest();
    params.set("url", requestUrl);
    params.set("requesttype", requestMethod);
    params.set("repeatelementxpath", rowXPath);
    if (request.getBody() != null)
      params.set("body", request.getBody());
    DataRecord[] records = connection.executeRequest(resultHandler, params);
    for (DataRecord record : records)
      decorateRecord(record);
    pageCount++;
    return new Page(records, resultHandler.getResponseSize());
  }
}
