package ZenvaRio;

import java.util.Hashtable;
import java.util.Map;

/**
 * One SELECT on one table script: its metadata, the properties the builders read ("connection",
 * "query", "statement"), the equality filters of its WHERE, the column map, the aggregate columns
 * and the body of a tunneled request.
 */
public class QueryRequest
{
  private final MetadataItem item;
  private final Map<String, Object> properties = new Hashtable<String, Object>();
  private final Map<String, EqualityFilter> filters = new Hashtable<String, EqualityFilter>();
  private final Map<String, String> columnMap = new Hashtable<String, String>();
  private final Map<String, String> aggregates = new Hashtable<String, String>();
  private String body;

  public QueryRequest(MetadataItem item)
  {
    this.item = item;
  }

  public MetadataItem getMetadataItem()
  {
    return item;
  }

  public String getTableName()
  {
    return item.getName();
  }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  /**
   * Equality filters of the WHERE, keyed by lower-case column name.
   */
  public Map<String, EqualityFilter> getFilters()
  {
    return filters;
  }

  /**
   * Column name to the record key its value is read under.
   */
  public Map<String, String> getColumnMap()
  {
    return columnMap;
  }

  public void addAggregate(String internalName, String xpath)
  {
    aggregates.put(internalName, xpath);
  }

  Map<String, String> getAggregates()
  {
    return aggregates;
  }

  public String getBody()
  {
    return body;
  }

  public void setBody(String body)
  {
    this.body = body;
  }
}
