/*
 * Parses a JSON response body with Jackson and turns it into DataRecord rows. handle reads the
 * paging link and the row-path parameters, then takes the rows either as array elements or as the
 * members of an object, passing each to read. read flattens the row's fields and adds aggregate
 * columns. pagingState and responseSize describe the last body handled, so one handler serves one
 * response at a time.
 */
package ZenvaRio;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into records: the nodes at the row path (parameter repeatelementxpath,
 * such as /json/elements, or /json/results/* for the members of an object) each give one record,
 * with nested keys joined by "_"; an object's own key holds its JSON text.
 */
public class JsonResultHandler
{
  /**
   * One shared mapper; ObjectMapper is thread-safe for reading once it is configured.
   */
  static final ObjectMapper MAPPER = new ObjectMapper();

  private String pagingState;
  private int responseSize;
  /**
   * Empty until setAggregates is called, so read adds no aggregate columns by default.
   */
  private Map<String, String> aggregates = new Hashtable<String, String>();

  /**
   * Aggregate columns: internal name to the path of a subtree whose JSON text is the value.
   */
  void setAggregates(Map<String, String> aggregates)
  {
    this.aggregates = aggregates;
  }

  public int getResponseSize()
  {
    return responseSize;
  }

  /**
   * The next-page link of the last response, or null when it was the last page.
   */
  public String getPagingState()
  {
    return pagingState;
  }

  public DataRecord[] handle(String body, ConnectionOptions params)
    throws QueryException
  {
    JsonNode root;
    try
    {
      root = MAPPER.readTree(body);
    }
    catch (Exception e)
    {
      throw new QueryException("500", "The response is not valid JSON: " + StringUtil.describe(e), e);
    }
    // Reset before the links are read, so a response without a next link ends paging.
    pagingState = null;
    // Counted in characters of the body string, not in bytes.
    responseSize = body.length();
    // path() gives a missing node instead of null, so a body without paging.links loops zero
    // times; if several links say next, the last one wins.
    for (JsonNode link : root.path("paging").path("links"))
    {
      if ("next".equals(link.path("rel").asText()))
      {
        String href = link.path("href").asText();
        // A relative href starting with "/" is prefixed with API_URL; an absolute one is kept as
        // it is.
        pagingState = href.startsWith("/") ? DataConnection.API_URL + href : href;
      }
    }
    boolean standard = CollectionModes.STANDARD.equals(params.get("PrimitiveCollectionMode"));
    String rowPath = jsonPath(params.get("repeatelementxpath"));
    boolean members = rowPath.endsWith("/*");
    JsonNode rows = root.at(members ? rowPath.substring(0, rowPath.length() - 2) : rowPath);
    List<DataRecord> records = new ArrayList<DataRecord>();
    if (members || rows.isArray())
    {
      Iterator<Map.Entry<String, JsonNode>> fields = rows.fields();
      Iterator<JsonNode> elements = rows.elements();
      // Members mode walks the object's fields; array mode walks its elements.
      while (members ? fields.hasNext() : elements.hasNext())
      {
        DataRecord record = new DataRecord();
        JsonNode row;
        if (members)
        {
          Map.Entry<String, JsonNode> field = fields.next();
          row = field.getValue();
          // The member's key is stored before flatten runs, so a row field of the same name, in
          // any case, overwrites it.
          if (params.get("pushrepeatelementname") != null)
            record.setValue(params.get("pushrepeatelementname"), field.getKey());
        }
        else
          row = elements.next();
        records.add(read(record, row, rowPath, standard));
      }
    }
    else if (rows.isObject())
      records.add(read(new DataRecord(), rows, rowPath, standard));
    return records.toArray(new DataRecord[0]);
  }

  private DataRecord read(DataRecord record, JsonNode row, String rowPath, boolean standard)
  {
    flatten(record, "", row, standard);
    for (Map.Entry<String, String> aggregate : aggregates.entrySet())
    {
      String path = jsonPath(aggregate.getValue());
      // Aggregate paths are absolute, and one under the row path is cut so it is relative to the
      // row: rowPath "/elements" with aggregate "/json/elements/address" reads "/address" of each
      // row.
      JsonNode node = row.at(path.startsWith(rowPath) ? path.substring(rowPath.length()) : path);
      // An absent subtree leaves the column unset rather than setting it to null text.
      if (!node.isMissingNode())
        record.setValue(aggregate.getKey(), node.toString());
    }
    return record;
  }

  private static void flatten(DataRecord record, String prefix, JsonNode node, boolean standard)
  {
    Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
    while (fields.hasNext())
    {
      Map.Entry<String, JsonNode> field = fields.next();
      String name = prefix + field.getKey();
      JsonNode value = field.getValue();
      if (value.isObject())
      {
        record.setValue(name, value.toString());
        // The object's own JSON text is stored, then its fields are added with the name as prefix:
        // {"a":{"b":1}} gives a = {"b":1} and a_b = "1".
        flatten(record, name + "_", value, standard);
      }
      else if (value.isArray())
      {
        List<String> list = new ArrayList<String>();
        boolean plain = true;
        for (JsonNode item : value)
        {
          // Value items give their text and containers give their JSON; objects inside arrays are
          // not flattened.
          list.add(item.isValueNode() ? item.asText() : item.toString());
          plain &= item.isValueNode();
        }
        // The value is the JSON text in standard mode or when any item is a container; otherwise
        // it is the texts joined by commas, so ["x","y"] gives "x,y".
        record.setItems(name, standard || !plain ? value.toString() : String.join(",", list), list);
      }
      else if (!value.isNull())
        record.setValue(name, value.asText());
    }
  }

  /**
   * Reads a row path such as /json/elements/ as the JSON pointer /elements.
   */
  private static String jsonPath(String xpath)
  {
    String path = xpath == null ? "" : xpath;
    // Drops a leading /json and one trailing slash; an empty or null path becomes "", which at()
    // reads as the root itself.
    if (path.startsWith("/json"))
      path = path.substring(5);
    if (path.endsWith("/"))
      path = path.substring(0, path.length() - 1);
    return path;
  }
}
