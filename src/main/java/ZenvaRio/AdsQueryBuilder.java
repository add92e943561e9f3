/*
 * Turns a parsed SELECT into a request path and query string for an ads reporting API.
 * toQueryString first records the selected columns and then walks the WHERE tree into AND, OR and
 * facet criteria lists plus parameter values. It then builds the URL from resource paths, filter,
 * search, date range, targeting and pivot parameters, and last adds finder-specific defaults and
 * validation. Conditions the API cannot take are kept as Where restrictions for the caller. The
 * sort parameter stored by applySortOrder is appended when the URL is built, so applySortOrder
 * must run before toQueryString to take effect.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsQueryBuilder extends AbstractQueryBuilder {
  /**
   * Leaves under an AND node, and a lone top-level leaf, whose column has a facet name; they form
   * the include part of targetingCriteria.
   */
  private List<CriteriaEntry> andCriteria = new ArrayList();
  /**
   * Faceted leaves under an OR node; they form the exclude part of targetingCriteria, which is
   * only written when andCriteria is not empty.
   */
  private List<CriteriaEntry> orCriteria = new ArrayList();
  /**
   * Leaves whose column has no facet name, whatever node they came from; buildFilterParams turns
   * them into filter, search and date-range parameters.
   */
  private List<CriteriaEntry> facetCriteria = new ArrayList();
  /**
   * Becomes true once any resolved condition's column is special, and then stays true.
   */
  private Boolean hasSpecialColumn = Boolean.valueOf(false);
  /**
   * One name/value pair per column name, handed with the resource paths to
   * FilterResolver.buildFilterString.
   */
  private List<ParamValue> paramValues = new ArrayList();
  /**
   * True unless a FinderMethod condition gives a value other than analytics; it chooses the pivot
   * parameter form and the dimension limit, and applyFinderDefaults can set it back to true.
   */
  private boolean analyticsFinder = true;
  private ArrayList<SelectedColumn> selectedColumns = new ArrayList();
  /**
   * Counted up by buildPivotParam for each selected pivot column.
   */
  private int dimensionCount = 0;
  /**
   * Kept between 1 and 1000 by setPageSize.
   */
  private int pageSize = 100;
  /**
   * Conditions not sent to the API, handed out by getRestrictions.
   */
  private ArrayList<CriteriaRestriction> restrictions = new ArrayList();
  
  /**
   * Set by buildRequestUrl to whether the finder is analytics.
   */
  private boolean analyticsRequest;
  /**
   * Stays empty unless applySortOrder accepts a sort.
   */
  private String sortParam = "";
  
  @Override
public String toQueryString()
    throws MetadataException
  {
    // Only SELECT is handled; any other statement type throws a 500 error. Selected columns are
    // recorded first because buildPivotParam, reached through buildCriteriaQuery, reads them.
    if (this.statementType == ParseType.SELECT) {
      collectSelectedColumns(this.statement);
      
      // Selecting every registry column counts as selecting none in particular, so no pivot
      // parameter is built and no pivot is recorded.
      clearSelectedIfAllPresent();
      
      return applyFinderDefaults(buildCriteriaQuery());
    }
    throw QueryErrors.create("500", "The SQL statement '{0}' is not supported.", new Object[0]);
  }
  
  /**
   * Empties selectedColumns when every registry column is among them, matched by name with
   * StringUtil.isSame; the scan stops at the first registry column that is missing.
   */
  private void clearSelectedIfAllPresent()
  {
    boolean allColumns = true;
    for (ColumnDefinition column : this.columnRegistry.getAllColumns()) {
      boolean found = false;
      for (SelectedColumn selectedColumn : this.selectedColumns) {
        if (StringUtil.isSame(column.getName(), selectedColumn.column.getName()))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        allColumns = false;
        break;
      }
    }
    if (allColumns) {
      this.selectedColumns.clear();
    }
  }
  
  boolean hasNoEntityFilter()
  {
    return (this.filters.get("account") == null) && (this.filters.get("campaign") == null) && (this.filters.get("creative") == null) && (this.filters.get("campaigngroup") == null);
  }
  
  /**
   * Adds each plain column reference in the select list with its kind, skipping special columns
   * and other expressions. A column flagged both dimension and metric counts as a dimension. A
   * repeated column is added once, because SelectedColumn.equals compares names.
   */
  private void collectSelectedColumns(SelectStatement statement)
    throws MetadataException
  {
    for (FunctionCall func : statement.getColumns()) {
      if (((func instanceof ColumnReference)) && (!(func instanceof SpecialColumn))) {
        ColumnDefinition column;
        try
        {
          // Any lookup failure is reported as an unrecognized column under the requested name.
          column = this.columnRegistry.getColumn(func.getName());
        }
        catch (Exception ex)
        {
          throw QueryErrors.create("GetAnalyticsDataException", "Unrecognized column {0}.", func.getName());
        }
        boolean dimension = StringUtil.getBoolean(column.getAttribute("other:dimension"), false);
        boolean metric = StringUtil.getBoolean(column.getAttribute("other:metric"), false);
        
        ColumnKind kind = ColumnKind.GENERAL;
        if (dimension) {
          kind = ColumnKind.DIMENSION;
        } else if (metric) {
          kind = ColumnKind.METRIC;
        }
        SelectedColumn selected = new SelectedColumn(column, kind);
        if (!this.selectedColumns.contains(selected)) {
          this.selectedColumns.add(selected);
        }
      }
    }
  }
  
  /**
   * The WHERE conditions must be collected before the URL is built, since buildRequestUrl reads
   * the lists and parameter values they fill. Without a WHERE clause the URL carries no condition
   * parameters.
   */
  private String buildCriteriaQuery()
    throws MetadataException
  {
    if (this.statement.getWhereClause() != null) {
      // A single top-level condition is treated as part of an AND.
      collectCriteria(this.statement.getWhereClause(), this.andCriteria);
    }
    return buildRequestUrl();
  }
  
  /**
   * Walks a WHERE tree. AND children always go to andCriteria and OR children to orCriteria,
   * whatever list was passed in. The passed list receives only leaves whose column has a facet
   * name; other leaves go to facetCriteria. Compound criteria with any other operator add nothing,
   * and criteria that are neither compound nor simple, or simple ones the API cannot take, become
   * Where restrictions.
   */
  public void collectCriteria(Criteria criteria, List<CriteriaEntry> criteriaList)
    throws MetadataException
  {
    if ((criteria instanceof CompoundCriteria))
    {
      CompoundCriteria compoundCriteria = (CompoundCriteria)criteria;
      if (compoundCriteria.getOperator() == LogicalOperator.And)
      {
        collectCriteria(compoundCriteria.getLeft(), this.andCriteria);
        collectCriteria(compoundCriteria.getRight(), this.andCriteria);
      }
      else if (compoundCriteria.getOperator() == LogicalOperator.Or)
      {
        collectCriteria(compoundCriteria.getLeft(), this.orCriteria);
        
        collectCriteria(compoundCriteria.getRight(), this.orCriteria);
      }
    }
    else if ((criteria instanceof SimpleCriteria))
    {
      SimpleCriteria simpleCriteria = (SimpleCriteria)criteria;
      
      FilterOperator filterOperator = simpleCriteria.getOperator();
      
      FilterValue columnValue = new FilterValue();
      FilterValue valueValue = new FilterValue();
      // An IN condition gets a Where restriction here and is still resolved below, so it can also
      // reach the request.
      if ((simpleCriteria.getOperator() == FilterOperator.IN) && ((criteria instanceof InCriteria))) {
        this.restrictions.add(new CriteriaRestriction(criteria, RestrictionType.Where));
      }
      // resolve fills columnValue and valueValue using the internal column name attribute; when it
      // returns false, the condition becomes a Where restriction.
      if (FilterResolver.resolve(simpleCriteria, columnValue, valueValue, this.columnRegistry, filterOperator, "other:internalcolumnname"))
      {
        String columnName = columnValue.getText();
        
        String columnValueName = valueValue.getText();
        
        ColumnDefinition column = columnValue.getColumn();
        // A list value is kept as one entry holding all its items.
        if (valueValue.getKind() == FilterResolver.ValueKind.LIST)
        {
          if (!StringUtil.isEmpty(column.getAttribute("other:facetname")))
          {
            if (criteriaList != null) {
              criteriaList.add(new CriteriaEntry(column, valueValue.getList()));
            }
          }
          else
          {
            this.facetCriteria.add(new CriteriaEntry(column, valueValue.getList()));
            // A facet-less column not flagged filterable is also restricted, so the condition is
            // applied locally as well.
            if (!StringUtil.getBoolean(column.getAttribute("other:filterable"), false)) {
              this.restrictions.add(new CriteriaRestriction(criteria, RestrictionType.Where));
            }
          }
        }
        else
        {
          // When the column has an allowed-value list, the value must be found in it by
          // StringUtil.contains; otherwise a 500 error shows the allowed values.
          if ((column.getAttribute("other:values") != null) && (!StringUtil.contains(column.getAttribute("other:values"), valueValue.getText(), true))) {
            throw QueryErrors.create("500", "The specified condition value is not valid. Default values are {0}", new Object[] { column.getAttribute("other:values") });
          }
          ArrayList<String> values = new ArrayList();
          values.add(valueValue.getText());
          if (!StringUtil.isEmpty(column.getAttribute("other:facetname")))
          {
            if (criteriaList != null) {
              criteriaList.add(new CriteriaEntry(column, values));
            }
          }
          else
          {
            if (!StringUtil.getBoolean(column.getAttribute("other:filterable"), false)) {
              this.restrictions.add(new CriteriaRestriction(criteria, RestrictionType.Where));
            }
            this.facetCriteria.add(new CriteriaEntry(column, values));
          }
          // Example: FinderMethod = 'statistics' sets analyticsFinder to false, which allows two
          // dimensions and the pivots=List(...) form.
          if (StringUtil.isSame(column.getName(), "FinderMethod")) {
            this.analyticsFinder = StringUtil.isSame(valueValue.getText(), "analytics");
          }
        }
        // Later non-special columns cannot turn the flag back to false.
        if (!this.hasSpecialColumn.booleanValue()) {
          this.hasSpecialColumn = Boolean.valueOf(column.isSpecial());
        }
        // Every resolved condition also updates paramValues; a column seen again overwrites its
        // earlier value.
        setParamValue(column, columnName, columnValueName);
      }
      else {
        this.restrictions.add(new CriteriaRestriction(criteria, RestrictionType.Where));
      }
    }
    else
    {
      this.restrictions.add(new CriteriaRestriction(criteria, RestrictionType.Where));
    }
  }
  
  /**
   * Returns false when the expression is not a plain column, when the statement has more than one
   * sort item, or when the column is not flagged sortable. An unknown column can throw from the
   * registry lookup. On success the parameter is stored for buildRequestUrl.
   */
  @Override
  public boolean applySortOrder(SortOrder order)
    throws MetadataException
  {
    if ((!(order.getExpression() instanceof ColumnReference)) || (((this.statement instanceof SelectStatement)) && (this.statement.getSortItems().size() > 1))) {
      return false;
    }
    ColumnReference column = (ColumnReference)order.getExpression();
    String columnName = column.getName();
    String direction = order.getDirection() == SortDirection.Asc ? "ASCENDING" : "DESCENDING";
    
    ColumnDefinition columnSchema = this.columnRegistry.getColumn(columnName);
    if (!StringUtil.getFlag(columnSchema.getAttribute("other:sortable"), false)) {
      return false;
    }
    // Only one sort field is sent: several sort items are refused above and sorted locally. Example:
    // DESC on Name gives "&sort=(field:<quoted Name>,order:DESCENDING)".
    this.sortParam = ("&sort=" + StringUtil.format("(field:{0},order:{1})", new String[] { StringUtil.quoteString(columnName), direction }));
    
    return true;
  }
  
  /**
   * Keeps one entry per column name by updating an existing entry in place with the raw value. A
   * new entry for a column with an allowed-value list is quoted with quoteString.
   */
  private void setParamValue(ColumnDefinition column, String columnName, String columnValueName)
  {
    for (ParamValue item : this.paramValues) {
      if (StringUtil.isSame(item.name, columnName))
      {
        item.value = columnValueName;
        return;
      }
    }
    if (column.getAttribute("other:values") != null) {
      this.paramValues.add(new ParamValue(columnName, StringUtil.quoteString(columnValueName)));
    } else {
      this.paramValues.add(new ParamValue(columnName, columnValueName));
    }
  }
  
  /**
   * Starts from the finder's resource paths combined with the parameter values, adds the filter
   * parameters, adds the pivot parameter for the analytics finder only, and ends with the sort
   * parameter.
   */
  private String buildRequestUrl()
    throws MetadataException
  {
    String[] resourcePaths = AdsResourceBuilder.resourcePaths(this.finderName, getPageSize());
    String result = FilterResolver.buildFilterString(this.paramValues, resourcePaths, false);
    
    if (StringUtil.isSame(this.finderName, "analytics"))
    {
      this.analyticsRequest = true;
      result = 
      
        result + buildFilterParams() + buildPivotParam();
    }
    else
    {
      this.analyticsRequest = false;
      result = result + buildFilterParams();
    }
    return result + this.sortParam;
  }
  
  /**
   * Collects the pivot value of each selected column that has one, in selection order, and counts
   * each as a dimension. One dimension is allowed when analyticsFinder is true, two otherwise, and
   * one more throws. Example: two pivot columns A and B with analyticsFinder false give
   * &pivots=List(A,B), and with it true they throw.
   */
  private String buildPivotParam()
    throws MetadataException
  {
    StringBuilder sb = new StringBuilder();
    ArrayList<String> pivotValues = new ArrayList();
    if (this.selectedColumns != null) {
      for (int i = 0; i < this.selectedColumns.size(); i++)
      {
        SelectedColumn selectedColumn = this.selectedColumns.get(i);
        if (!StringUtil.isEmpty(selectedColumn.column.getAttribute("other:pivotvalue")))
        {
          pivotValues.add(selectedColumn.column.getAttribute("other:pivotvalue"));
          
          this.dimensionCount += 1;
          if (((this.analyticsFinder) && (this.dimensionCount > 1)) || ((!this.analyticsFinder) && (this.dimensionCount > 2))) {
            throw QueryErrors.create("500", "Number of dimensions exceeded. Up to 2 dimensions are allowed for finder method 'statistics' and up to 1 dimension for finder method 'analytics'", new Object[0]);
          }
        }
      }
    }
    if (pivotValues.size() > 0) {
      sb.append(
      
        StringUtil.formatWith(this.analyticsFinder ? "&pivot={0}" : "&pivots=List({0})", new Object[] { StringUtil.join(",", pivotValues) }));
    }
    return sb.toString();
  }
  
  private String buildFilterParams()
    throws MetadataException
  {
    // More than one faceted OR leaf is rejected as invalid targeting.
    if (this.orCriteria.size() > 1) {
      throw QueryErrors.create("500", "The specified Targeting Criteria is not valid.", new Object[0]);
    }
    // The ugcposts finder needs at least one facet-less condition, reported as a missing PersonId
    // or OrganizationId.
    if ((StringUtil.isSame(this.finderName, "ugcposts")) && (this.facetCriteria.size() == 0)) {
      throw QueryErrors.create("500", "Column {0} is required", new Object[] { "PersonId Or OrganizationId" });
    }
    StringBuilder sb = new StringBuilder();
    Map<String, String> searchParams = new HashMap();
    StringBuilder targetingBuilder = new StringBuilder();
    DateValue startDate = null;
    DateValue endDate = null;
    for (CriteriaEntry criteria : this.facetCriteria)
    {
      List<String> values = criteria.getValues();
      
      ColumnDefinition column = criteria.getColumn();
      
      String columnName = criteria.getColumn().getName();
      
      String filterAttr = criteria.getColumn().getAttribute("other:filtername");
      
      String internalFilterAttr = criteria.getColumn().getAttribute("other:internalfiltername");
      
      String isSearchParam = criteria.getColumn().getAttribute("other:issearchfield");
      
      String allowedCodes = criteria.getColumn().getAttribute("other:values");
      
      boolean toTimestamp = StringUtil.getBoolean(column.getAttribute("other:totimestamp"), false);
      
      boolean encodeValue = StringUtil.getBoolean(column.getAttribute("other:encodevalue"), false);
      
      boolean listCondition = StringUtil.getBoolean(column.getAttribute("other:listcondition"), false);
      
      boolean hasFilter = !StringUtil.isEmpty(filterAttr);
      boolean hasInternal = !StringUtil.isEmpty(internalFilterAttr);
      boolean isSearch = StringUtil.getBoolean(isSearchParam, false);
      // A search field starts an entry in searchParams that collects a List of values. Any other
      // filter opens a name= parameter, wrapped in List( when listCondition is set.
      if (hasFilter)
      {
        if (isSearch)
        {
          searchParams.put(filterAttr, "List(");
        }
        else
        {
          sb.append("&").append(filterAttr).append("=");
          if (listCondition) {
            sb.append("List(");
          }
        }
      }
      for (int i = 0; i < values.size(); i++)
      {
        String value = values.get(i);
        
        boolean inputisURNformat = StringUtil.startsWithIgnoreCase(value, "urn:li:", true);
        
        // A value not already in URN form is wrapped as urn:li:<internal filter name>:<value> when
        // the column has an internal filter name, except for IntendedStatus.
        boolean useInternalURN = (!inputisURNformat) && (!StringUtil.isSame(columnName, "IntendedStatus")) && (hasInternal);
        
        boolean isLast = i == values.size() - 1;
        if (hasFilter)
        {
          String stringValue = value;
          // Only the first matching conversion applies: internal URN, then quoting for
          // allowed-value columns, then a timestamp from DateValue.getTime.
          if (useInternalURN)
          {
            stringValue = buildUrnValue(internalFilterAttr, value);
          }
          else if (allowedCodes != null)
          {
            if (StringUtil.isSame(columnName, "FinderMethod")) {
              stringValue = StringUtil.quoteValue(value);
            } else {
              stringValue = StringUtil.quoteString(value);
            }
          }
          else if (toTimestamp)
          {
            DateValue date = StringUtil.parseDate(value, null);
            stringValue = date.getTime() + "";
          }
          // Plain values and UGC post ids stay unencoded unless the column asks for encoding
          boolean requireEncode = (encodeValue) || !(
          
            ((!inputisURNformat) && (!useInternalURN)) || 
            (StringUtil.isSame(columnName, "UGCPostId")));
          // Example: a value given in URN form is URL-encoded, and so is one built from the
          // internal filter name, while a quoted code is encoded only when encodevalue is set.
          if (requireEncode) {
            stringValue = StringUtil.encodeUrl(stringValue);
          }
          if (isSearch)
          {
            String content = searchParams.get(filterAttr);
            // Each value is followed by a comma or, after the last, by a closing parenthesis for
            // the List.
            searchParams.put(filterAttr, content + stringValue + (isLast ? ")" : ","));
          }
          else
          {
            sb.append(stringValue);
            if (listCondition) {
              sb.append(isLast ? ")" : ",");
            } else {
              // Without listCondition each value repeats the parameter: values a and b under
              // filter f give f=a&f=b; with it they give f=List(a,b).
              sb.append(isLast ? "" : "&" + filterAttr + "=");
            }
          }
        }
        else if ((StringUtil.isSame(this.finderName, "analytics")) && (
          (StringUtil.isSame(columnName, "reportstarttime")) || 
          (StringUtil.isSame(columnName, "reportendtime"))))
        {
          DateValue date = DateValue.parse(values.get(i), false, true);
          if (StringUtil.isSame(criteria.getColumn().getName(), "reportstarttime")) {
            startDate = date;
          } else {
            endDate = date;
          }
        }
      }
    }
    // Search fields are joined as name:(values:List(...)), separated by commas in HashMap key
    // order, inside one search=(...) parameter.
    String searchValue = "";
    for (Enumeration<String> keys = Collections.enumeration(searchParams.keySet()); keys.hasMoreElements();)
    {
      String filterName = keys.nextElement();
      String filterValue = searchParams.get(filterName);
      searchValue = searchValue + StringUtil.format("{0}:(values:{1}){2}", new String[] { filterName, filterValue, keys.hasMoreElements() ? "," : "" });
    }
    if (!StringUtil.isEmpty(searchValue)) {
      sb.append("&search=(").append(searchValue).append(")");
    }
    // A date range is only written when a start time was given, so an end time alone is dropped;
    // for analytics, applyFinderDefaults then adds its default range.
    if (startDate != null) {
      sb.append(buildDateRange(startDate, endDate));
    }
    // Targeting is only built when there is at least one faceted AND leaf; an OR leaf with no AND
    // leaf adds nothing here.
    if (this.andCriteria.size() > 0)
    {
      // Each AND entry becomes (or:(<encoded facet URN>:List(<encoded value URNs>))) and entries
      // are separated by commas. The outer parentheses are closed after the optional exclude
      // block.
      targetingBuilder.append("&targetingCriteria=(include:(and:List(");
      for (int i = 0; i < this.andCriteria.size(); i++)
      {
        List<String> currentValues = this.andCriteria.get(i).getValues();
        ColumnDefinition column = this.andCriteria.get(i).getColumn();
        if (!StringUtil.isEmpty(column.getAttribute("other:facetname")))
        {
          String token = "urn:li:adTargetingFacet:" + column.getAttribute("other:facetname");
          
          targetingBuilder.append("(or:(").append(StringUtil.encodeUrl(token)).append(":List(");
        }
        for (int j = 0; j < currentValues.size(); j++) {
          if (!StringUtil.isEmpty(column.getAttribute("other:facetname")))
          {
            String token = "urn:li:" + column.getAttribute("other:internalfacetname") + ":" + currentValues.get(j);
            
            targetingBuilder.append(StringUtil.encodeUrl(token));
            if (j < currentValues.size() - 1) {
              targetingBuilder.append(",");
            }
          }
        }
        targetingBuilder.append(")))");
        if (i < this.andCriteria.size() - 1) {
          targetingBuilder.append(",");
        }
      }
      if (this.orCriteria.size() > 0)
      {
        // The exclude block lists each OR entry as <encoded facet URN>:List(<encoded value URNs>).
        targetingBuilder.append(")),exclude:(or:(");
        for (int i = 0; i < this.orCriteria.size(); i++)
        {
          List<String> currentValues = this.orCriteria.get(i).getValues();
          ColumnDefinition column = this.orCriteria.get(i).getColumn();
          if (!StringUtil.isEmpty(column.getAttribute("other:facetname"))) {
            targetingBuilder.append(StringUtil.encodeUrl("urn:li:adTargetingFacet:" + column.getAttribute("other:facetname"))).append(":List(");
          }
          for (int j = 0; j < currentValues.size(); j++) {
            if (!StringUtil.isEmpty(column.getAttribute("other:facetname")))
            {
              String token = "urn:li:" + column.getAttribute("other:internalfacetname") + ":" + currentValues.get(j);
              
              targetingBuilder.append(StringUtil.encodeUrl(token));
              if (j < currentValues.size() - 1) {
                targetingBuilder.append(",");
              }
            }
          }
          targetingBuilder.append(")");
          if (i < this.orCriteria.size() - 1) {
            targetingBuilder.append(",");
          } else {
            targetingBuilder.append(")");
          }
        }
        targetingBuilder.append("))");
      }
      else
      {
        targetingBuilder.append(")))");
      }
      sb.append(targetingBuilder.toString());
    }
    return sb.toString();
  }
  
  /**
   * Example: a start of day D, month M, year Y with no end gives
   * &dateRange=(start:(day:D,month:M,year:Y)). With an end, ,end:(day:..,month:..,year:..) comes
   * before the closing parenthesis.
   */
  private String buildDateRange(DateValue startDate, DateValue endDate)
  {
    return "&dateRange=(start:(day:" + startDate.getDay() + ",month:" + startDate.getMonth() + ",year:" + startDate.getYear() + ")" + (endDate == null ? ")" : new StringBuilder(",end:(day:").append(endDate.getDay()).append(",month:").append(endDate.getMonth()).append(",year:").append(endDate.getYear()).append("))").toString());
  }
  
  private String buildUrnValue(String type, String value)
  {
    return StringUtil.format("urn:li:{0}:{1}", new String[] { type, value });
  }
  
  /**
   * Clamps to 1..1000: '0' or a result of -1 from toInt gives 1, '5000' gives 1000, and '250'
   * stays 250. If toInt throws, the default of 100 is set.
   */
  public void setPageSize(String pageSize)
  {
    try
    {
      int value = StringUtil.toInt(pageSize, -1);
      if (value <= 0) {
        value = 1;
      } else if (value > 1000) {
        value = 1000;
      }
      this.pageSize = value;
    }
    catch (Exception ignore)
    {
      this.pageSize = 100;
    }
  }
  
  /**
   * Fills placeholders and defaults for each finder. audiencecount and budgetpricing get a default
   * targeting on both genders when none was given. budgetpricing also fills its placeholders and
   * requires an account. analytics gets monthly granularity, a range from twelve months back to
   * now, the q and pivot parameters, and the fields parameter. At the end, targeting values are
   * validated, pivots are recorded and validateAll checks the query.
   */
  private String applyFinderDefaults(String query)
    throws MetadataException
  {
    String defaultTargeting = "&targetingCriteria=(include:(and:List((or:(" + 
    
      StringUtil.encodeUrl("urn:li:adTargetingFacet:genders") + ":List(" + StringUtil.encodeUrl("urn:li:gender:MALE") + "," + StringUtil.encodeUrl("urn:li:gender:FEMALE") + "))))))";
    // The {status} placeholder becomes ACTIVE for every finder.
    if (query.contains("{status}")) {
      query = query.replace("{status}", "ACTIVE");
    }
    if (StringUtil.isSame(this.finderName, "audiencecount"))
    {
      if (!query.contains("targetingCriteria=")) {
        query = query + defaultTargeting;
      }
    }
    else if (StringUtil.isSame(this.finderName, "budgetpricing"))
    {
      if (query.contains("campaignType")) {
        query = query.replace("{campaignType}", "TEXT_AD");
      }
      if (query.contains("bidType")) {
        query = query.replace("{bidType}", "CPM");
      }
      if (query.contains("matchType")) {
        query = query.replace("{matchType}", "EXACT");
      }
      if (!query.contains("account")) {
        throw QueryErrors.create("500", "Column {0} is required", new Object[] { "Account" });
      }
      if (!query.contains("targetingCriteria")) {
        query = query + defaultTargeting;
      }
    }
    else if (StringUtil.isSame(this.finderName, "analytics"))
    {
      if (!query.contains("timeGranularity=")) {
        query = query + "&timeGranularity=MONTHLY";
      }
      if (!query.contains("dateRange"))
      {
        DateValue startDate = DateValue.now();
        startDate.addMonths(-12);
        DateValue endDate = DateValue.now();
        query = query + buildDateRange(startDate, endDate);
      }
      // Any pivot or pivots parameter already written, from buildPivotParam, suppresses the
      // default CAMPAIGN pivot.
      boolean defaultPivot = !query.contains("pivot");
      // Without a q parameter the analytics form is forced and analyticsFinder is set to true
      // before recordTargetingStats reads it.
      if (!query.contains("q=")) {
        query = query + "&q=analytics" + (defaultPivot ? "&pivot=CAMPAIGN" : "");
        
        this.analyticsFinder = true;
      }
      else if (!this.analyticsFinder)
      {
        // With analyticsFinder false, this branch validates and records, adds the list-style
        // default pivot and the fields, and returns without validateAll or the default status
        // search.
        recordTargetingStats();
        if (defaultPivot) {
          query = query + "&pivots=List(CAMPAIGN)";
        }
        return query + buildFieldsParam(query);
      }
      query = query + buildFieldsParam(query);
    }
    // A campaigns or campaigngroups search with no search filter gets a default status filter
    // built from the status column's allowed values.
    if ((query.contains("&q=search")) && (!query.contains("search=")) && ((StringUtil.isSame(this.finderName, "campaigns")) || (StringUtil.isSame(this.finderName, "campaigngroups"))))
    {
      ColumnDefinition statusColumn = this.columnRegistry.getColumn("status");
      
      query = query + "&search=(status:(values:List(" + statusColumn.getAttribute("other:values") + ")))";
    }
    recordTargetingStats();
    FilterResolver.validateAll(new String[] { query });
    
    return query;
  }
  
  /**
   * Returns an empty string unless a fields filter is set. Otherwise pivotValues is added to the
   * requested fields: fields a,b give &fields=a,b,pivotValues, or ?fields=... when the query has
   * no ? yet.
   */
  private String buildFieldsParam(String query)
  {
    String result = "";
    if (this.filters.get("fields") != null)
    {   String prefix = StringUtil.contains(query, "?", false) ? "&" : "?";
      result = prefix + "fields=" + this.filters.get("fields").getValue() + ",pivotValues";
      
    }
    return result;
  }
  
  /**
   * Passes each AND value of the AgeRange, Gender and StaffCountRange columns to its
   * TargetingValidator check, then records each selected pivot value together with the current
   * analyticsFinder flag.
   */
  private void recordTargetingStats()
    throws MetadataException
  {
    for (int i = 0; i < this.andCriteria.size(); i++) {
      for (int j = 0; j < this.andCriteria.get(i).getValues().size(); j++) {
        if (StringUtil.isSame(this.andCriteria.get(i).getColumn().getName(), "AgeRange"))
        {
          TargetingValidator.validateAgeRange(this.andCriteria.get(i).getValues().get(j));
        }
        else if (StringUtil.isSame(this.andCriteria.get(i).getColumn().getName(), "Gender"))
        {
          TargetingValidator.validateGender(this.andCriteria.get(i).getValues().get(j));
        }
        else if (StringUtil.isSame(this.andCriteria.get(i).getColumn().getName(), "StaffCountRange"))
        {
          TargetingValidator.validateStaffCountRange(this.andCriteria.get(i).getValues().get(j));
        }
      }
    }
    for (int j = 0; j < this.selectedColumns.size(); j++)
    {
      SelectedColumn selectedColumn = this.selectedColumns.get(j);
      if (!StringUtil.isEmpty(selectedColumn.column.getAttribute("other:pivotvalue"))) {
        TargetingValidator.recordPivot(selectedColumn.column.getAttribute("other:pivotvalue"), this.analyticsFinder);
      }
    }
  }
  
  @Override
  public ArrayList<CriteriaRestriction> getRestrictions()
  {
    return this.restrictions;
  }
  
  public int getPageSize()
  {
    return this.pageSize;
  }
  
  /**
   * Registers an EQUAL filter using the name as both names of its column; for example, a "fields"
   * filter is what buildFieldsParam reads.
   */
  public void addEqualityFilter(String name, String value)
  {
    this.filters.put(name, new EqualityFilter(name, value, FilterOperator.EQUAL, new ColumnDefinition(name, name)));
  }
  
  /**
   * Pairs a selected column with its kind; equality uses only the column name, so the kind does
   * not affect contains checks.
   */
  public class SelectedColumn
  {
    public ColumnDefinition column;
    
    public AdsQueryBuilder.ColumnKind kind;
    
    SelectedColumn(ColumnDefinition column, AdsQueryBuilder.ColumnKind kind)
    {
      this.column = column;
      this.kind = kind;
    }
    
    // The same column selected twice is one selected column.
    @Override
    public boolean equals(Object other)
    {
      return (other instanceof SelectedColumn) && StringUtil.isSame(this.column.getName(), ((SelectedColumn)other).column.getName());
    }
  }
  
  /**
   * Chosen in collectSelectedColumns from the column's dimension and metric attributes.
   */
  public static enum ColumnKind
  {
    DIMENSION, 
    
    METRIC, 
    
    GENERAL;
    
    private ColumnKind() {}
  }
}
