/*
 * Builds and post-processes LinkedIn REST API requests for one table query. prepareRequest picks
 * the URL: either a stored next-page link, or one built from the resource path. For the analytics
 * table without an entity filter, that path is extended with an account list fetched first. It
 * then moves long query strings into a POST body and fills mirrored columns with defaults.
 * registerFilter records columns whose URN prefix is stripped later, and decorateRecord rewrites
 * each row's dates, pivot values and those columns. postProcess checks metrics and, outside
 * analytics, hands paging state to the context's page provider.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class LinkedInAnalyticsQuery
  extends RestQueryBase
{
  /**
   * Taken from the context object pageprovider in init, and postProcess writes paging state into
   * it, so init must run first.
   */
  private PageProvider pageProvider;
  /**
   * Set in prepareRequest when the table name is analytics, ignoring case; postProcess and
   * applyRecordParams read it, so they rely on prepareRequest having run.
   */
  private boolean analyticsEnabled;
  /**
   * Column name and internal filter name pairs, appended on each qualifying registerFilter call
   * and read by applyRecordParams to strip URN prefixes.
   */
  ArrayList<String[]> deencapsulatedFilters = new ArrayList();
  /**
   * Maps BREAKDOWN#0, BREAKDOWN#1 and so on to dimension column names in select order;
   * validateMetrics fills it and applyRecordParams reads it.
   */
  Hashtable<String, String> breakdownNames = new Hashtable();
  
  private boolean useTunneling = false;
  
  @Override
  public void init(QueryContext context)
    throws QueryException
  {
    super.init(context);
    
    // The page size is passed on as the Pagesize parameter string, and query must be an
    // AdsQueryBuilder or the cast throws.
    pageProvider = ((PageProvider)context.getObject("pageprovider"));
    ((AdsQueryBuilder)query).setPageSize(params.get("Pagesize"));
  }
  
  @Override
  public void postProcess()
    throws QueryException
  {
    // Metrics are checked and the fields filter is added before the base class's post-processing
    // runs.
    validateMetrics();
    super.postProcess();
    // Analytics results bypass the page provider; for other tables the result handler's paging
    // state is passed to it.
    if (!analyticsEnabled) {
      pageProvider.setPagingState(resultHandler.getPagingState());
    }
  }
  
  @Override
  public void prepareRequest()
    throws QueryException
  {
    applyAggregates();
    
    // Fails with QueryException 500 before any request is made when the table's required criteria
    // column is missing.
    validateRequiredColumn();
    
    analyticsEnabled = TextUtil.equalsIgnoreCase(tableName, "analytics");
    
    // Only non-analytics tables force the STANDARD collection mode.
    if (!analyticsEnabled) {
      params.set("PrimitiveCollectionMode", CollectionModes.STANDARD);
    }
    // A stored rows@next link replaces the whole built URL, so a later page uses the server's link
    // as given, query string included.
    if (!TextUtil.isNullOrEmpty(connection.getAttribute("rows@next"))) {
      requestUrl = connection.getAttribute("rows@next");
    } else {
      requestUrl = "https://api.linkedin.com";
      
      boolean isV2 = TextUtil.startsWith(query.getResourcePath(), "/v2", true);
      
      requestUrl += (isV2 ? query.getResourcePath() : new StringBuilder().append("/rest/").append(query.getResourcePath()).toString());
      
      // For analytics with no entity filter the accounts are fetched first with a separate GET;
      // this call reuses params, so requesttype, url and repeatelementxpath remain set afterwards.
      if ((((AdsQueryBuilder)query).hasNoEntityFilter()) && (TextUtil.equalsIgnoreCase(tableName, "analytics")))
      {
        params.set("requesttype", "GET");
        // Only the first path that resourcePaths returns for accounts is used, built with the
        // builder's page size.
        params.set("url", "https://api.linkedin.com/rest/" + AdsResourceBuilder.resourcePaths("accounts", ((AdsQueryBuilder)query).getPageSize())[0]);
        params.set("repeatelementxpath", "/json/elements");
        DataRecord[] accounts = connection.executeRequest(new JsonResultHandler(), params);
        
        String accountList = "";
        for (int i = 0; i < accounts.length; i++)
        {
          // Each account id gets the urn:li:sponsoredAccount: prefix and is URL-encoded, and the
          // ids are joined with commas, with none after the last; ids 1 and 2 give encoded urn 1,
          // a comma, then encoded urn 2.
          accountList = accountList + TextUtil.urlEncode("urn:li:sponsoredAccount:" + accounts[i].getValue("id")) + (i == accounts.length - 1 ? "" : ",");
        }
        
        // With no accounts returned, nothing is added to the URL.
        requestUrl += (!TextUtil.isNullOrEmpty(accountList) ? TextUtil.format("&accounts=List({0})", accountList) : "");
      }
    }
    
    // Takes everything after the first ?; with no ? indexOf gives -1, so the whole URL becomes the
    // query string.
    String queryString = requestUrl.substring(requestUrl.indexOf("?") + 1);
    
    // overly long URLs are sent as a POST body (query tunneling)
    useTunneling = ((requestUrl.length() > 7500) || (queryString.length() > 3500));
    
    // Tunneling is chosen when the URL exceeds 7500 characters or its query string exceeds 3500;
    // the request then becomes a POST whose URL ends at the ? and whose body is the query string.
    requestMethod = (!useTunneling ? "get" : "post");
    if (useTunneling)
    {
      requestUrl = requestUrl.substring(0, requestUrl.indexOf("?") + 1);
      params.set("queryTunneling", "true");
      request.setBody(queryString);
    }
    
    // The single-row XPath applies only when it is configured and the criteria include id;
    // otherwise the list XPath is used.
    if ((TextUtil.isNullOrEmpty(params.get("relativexPathSingle"))) || (!query.getCriteria().containsKey("id"))) {
      rowXPath = params.get("relativexPath");
    } else {
      rowXPath = params.get("relativexPathSingle");
    }
    for (int j = 0; j < columns.getColumnCount(); j++)
    {
      ColumnInfo column = columns.getColumn(j);
      // Mirrored columns missing from the criteria get info:default if set; otherwise
      // reportstarttime gets now shifted by -12 and reportendtime gets now, and other mirrored
      // columns stay unset.
      if (!TextUtil.isNullOrEmpty(column.getAttribute("other:mirror"))) {
        if (query.getCriteria().get(column.getName().toLowerCase()) == null) {
          if (!TextUtil.isNullOrEmpty(column.getAttribute("info:default"))) {
            params.set(column.getName(), column.getAttribute("info:default"));
          } else if (TextUtil.equalsIgnoreCase(column.getName(), "reportstarttime"))
          {
            DateTimeValue startTime = DateTimeValue.now();
            startTime.shift(-12);
            params.set("ReportStartTime", startTime.format());
          }
          else if (TextUtil.equalsIgnoreCase(column.getName(), "reportendtime"))
          {
            params.set("ReportEndTime", DateTimeValue.now().format());
          }
        }
      }
    }
  }
  
  private void validateMetrics() throws QueryException
  {
    // Runs only for tables whose other:checkMetrics attribute is true.
    if (TextUtil.toBoolean(tableInfo.getAttribute("other:checkMetrics"), false))
    {
      int metricCount = 0;
      int dimensionIndex = 0;
      StringBuilder fields = new StringBuilder();
      
      ItemList items = statement.getSelectClause().getItems();
      // A select of only * names no metric, so it is rejected with the same message as a bad
      // count.
      if ((items.size() == 1) && ((items.get(0) instanceof WildcardItem))) {
        throw new QueryException("500", "At least 1 metric should be specified and less than 20");
      }
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        // Every remaining select item is cast to FunctionCall, so any other item type throws
        // ClassCastException here.
        FunctionCall call = (FunctionCall)iterator.next();
        ColumnInfo column = columns.getColumn(call.getColumnName());
        if (TextUtil.toBoolean(column.getAttribute("other:metric"), false))
        {
          // The internal name is preferred, and text from the first underscore on is dropped, so
          // a_x and a_y both reduce to a.
          String name = TextUtil.isNullOrEmpty(column.getAttribute("other:internalname")) ? column.getName() : column.getAttribute("other:internalname");
          
          if (TextUtil.contains(name, "_", true)) {
            name = TextUtil.split(name, "_")[0];
          }
          // A name already in the list is not added again; a longer name that contains it does not
          // count.
          if (!TextUtil.contains("," + fields + ",", "," + name + ",", true)) {
            // Commas go between names only, and only new names count, so selecting a, a and b
            // gives fields a,b with a count of 2.
            fields.append(metricCount != 0 ? "," : "").append(name);
            metricCount++;
          }
          
        }
        else if (TextUtil.toBoolean(column.getAttribute("other:dimension"), false)) {
          // Dimensions take breakdown slots in select order, so the first dimension is
          // BREAKDOWN#0, matching pivotValues index 0 in applyRecordParams.
          breakdownNames.put("BREAKDOWN#" + dimensionIndex, column.getName());
          
          dimensionIndex++;
        }
      }
      
      // The accepted range is 1 to 20 distinct metric names, both ends included.
      if ((metricCount < 1) || (metricCount > 20)) {
        throw new QueryException("500", "At least 1 metric should be specified and less than 20");
      }
      ((AdsQueryBuilder)query).addEqualityFilter("fields", fields.toString());
    }
  }
  
  private void validateRequiredColumn() throws QueryException
  {
    String requiredColumn = tableInfo.getAttribute("other:requiredColumnInCriteria");
    // The criteria lookup uses the attribute value lowercased, while the error message shows it
    // uppercased.
    if ((!TextUtil.isNullOrEmpty(requiredColumn)) && (!query.getCriteria().containsKey(requiredColumn.toLowerCase()))) {
      throw new QueryException("500", new StringBuilder().append(requiredColumn.toUpperCase()).append(" is required for this table").toString());
    }
  }
  
  @Override
  public void registerFilter(ColumnInfo column) throws QueryException
  {
    String filterName = column.getAttribute("other:internalfiltername");
    boolean deencapsulate = TextUtil.toBoolean(column.getAttribute("other:deencapsulate"), false);
    
    // Only columns that have both an internal filter name and deencapsulate true are recorded.
    if ((!TextUtil.isNullOrEmpty(filterName)) && (deencapsulate)) {
      deencapsulatedFilters.add(new String[] { column.getName(), filterName });
    }
  }
  
  @Override
  public void decorateRecord(DataRecord record) throws QueryException
  {
    applyRecordParams(record);
    // The connection is told a row is complete only after its values have been rewritten.
    connection.rowCompleted();
  }
  
  private void applyRecordParams(DataRecord record)
    throws QueryException
  {
    // Start parts are joined as year-month-day, and a missing part is simply skipped, so only year
    // y and month m give y-m- with a trailing dash.
    StringBuilder date = new StringBuilder();
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_start_year"))) {
      date.append(record.getValue("dateRange_start_year")).append("-");
    }
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_start_month"))) {
      date.append(record.getValue("dateRange_start_month")).append("-");
    }
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_start_day"))) {
      date.append(record.getValue("dateRange_start_day"));
    }
    // usageStartTime is set only when at least one part was present.
    if (!TextUtil.isNullOrEmpty(date.toString())) {
      record.setValue("usageStartTime", date.toString());
    }
    // End parts follow the same rules and go into usageEndTime.
    date = new StringBuilder();
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_end_year"))) {
      date.append(record.getValue("dateRange_end_year")).append("-");
    }
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_end_month"))) {
      date.append(record.getValue("dateRange_end_month")).append("-");
    }
    if (!TextUtil.isNullOrEmpty(record.getValue("dateRange_end_day"))) {
      date.append(record.getValue("dateRange_end_day"));
    }
    if (!TextUtil.isNullOrEmpty(date.toString())) {
      record.setValue("usageEndTime", date.toString());
    }
    
    if (analyticsEnabled)
    {
      // After the loop this holds the last pivotValues entry, but the pivotValue read below
      // overwrites it.
      String pivotValue = "";
      if (record.getValueCount("pivotValues") > 0)
      {
        for (int i = 0; i < record.getValueCount("pivotValues"); i++)
        {
          pivotValue = record.getValue("pivotValues", i);
          // Entry i goes to the dimension column that validateMetrics stored as BREAKDOWN#i, so
          // pivot values follow the select order of dimensions.
          record.setValue(breakdownNames.get("BREAKDOWN#" + i), pivotValue);
        }
      }
      
      // Assigns and tests in one step; a single value goes to the column named by the pivot field
      // lowercased with underscores removed, so pivot A_B writes column ab.
      if (!TextUtil.isNullOrEmpty(pivotValue = record.getValue("pivotValue")))
      {
        // A value with exactly four colon-separated parts keeps only the last one, so urn:li:x:42
        // stores 42; other values are stored whole.
        if (pivotValue.split(":").length == 4) {
          record.setValue(TextUtil.replace(record.getValue("pivot").toLowerCase(), "_", ""), pivotValue.split(":")[3]);
        } else {
          record.setValue(TextUtil.replace(record.getValue("pivot").toLowerCase(), "_", ""), pivotValue);
        }
      }
    }
    // Each recorded column has the text urn:li:, its filter name and a colon replaced with
    // nothing, so with filter name x the value urn:li:x:7 becomes 7.
    for (int i = 0; i < deencapsulatedFilters.size(); i++)
    {
      String[] filter = deencapsulatedFilters.get(i);
      
      String columnName = filter[0];
      String filterName = filter[1];
      
      String value = record.getValue(columnName);
      if (!TextUtil.isNullOrEmpty(value)) {
        record.setValue(columnName, TextUtil.replace(value, new StringBuilder().append("urn:li:").append(filterName).append(":").toString(), ""));
      }
    }
  }
  
  private void applyAggregates() throws QueryException {
    for (ColumnInfo column : columns.getColumns()) {
      // Only columns whose other:isaggregate attribute is true register an aggregate, under their
      // internal name and aggregate XPath.
      if (TextUtil.toBoolean(column.getAttribute("other:isaggregate"), false)) {
        request.addAggregate(column.getAttribute("other:internalname"), column.getAttribute("other:aggregatexpath"));
      }
    }
  }
}
