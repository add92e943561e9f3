/*
 * Reads a table or procedure script with the JDK DOM parser and keeps what the engine needs from
 * it: rsb:info attributes, column, input and output definitions, rsb:set parameters and the first
 * call operation. Everything is gathered in one pass in the constructor. The getters then return
 * the stored collections themselves, not copies, and getColumn by name fails with a
 * MetadataException for an unknown column.
 */
package ZenvaRio;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A parsed table (.RSD) or procedure (.RSB) script: the attributes of its rsb:info, its columns,
 * inputs and outputs, the parameters of its rsb:set elements and the op of its rsb:call or
 * rsb:push.
 */
public class MetadataItem
  implements ExecutionContext
{
  private final String name;
  private final Map<String, String> attributes = new Hashtable<String, String>();
  private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
  private final List<ColumnDefinition> inputs = new ArrayList<ColumnDefinition>();
  private final List<ColumnDefinition> outputs = new ArrayList<ColumnDefinition>();
  private final Map<String, String> parameters = new Hashtable<String, String>();
  private String operation;

  /**
   * Parses the script text. The scripts use prefixes they do not declare, so the XML is read
   * without namespaces.
   */
  public MetadataItem(String name, String script)
    throws MetadataException
  {
    this.name = name;
    Element root;
    try
    {
      // The default factory is not namespace-aware, so the tag names below are compared with their
      // prefix, as in "rsb:info".
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(script))).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new MetadataException("500", "The script of " + name + " could not be read: " + StringUtil.describe(e), e);
    }
    // All descendants in document order, the root itself excluded; nesting does not matter, only
    // the tag name does.
    NodeList all = root.getElementsByTagName("*");
    for (int i = 0; i < all.getLength(); i++)
    {
      Element element = (Element) all.item(i);
      Map<String, String> attrs = attributesOf(element);
      switch (element.getTagName())
      {
        case "rsb:info":
          // Several rsb:info elements merge, and a later attribute replaces an earlier one of the
          // same name.
          attributes.putAll(attrs);
          break;
        case "attr":
          // attr adds a column unconditionally, so two attr elements with one name give two
          // columns.
          columns.add(new ColumnDefinition(attrs.get("name"), attrs));
          break;
        case "input":
          ColumnDefinition input = new ColumnDefinition(attrs.get("name"), attrs);
          inputs.add(input);
          // An input joins columns only when no column of that name exists yet: an attr before it
          // keeps its own definition, while an attr after it adds a second column.
          if (findColumn(input.getName()) == null)
            columns.add(input);
          break;
        case "output":
          // Outputs are kept apart and never added to columns.
          outputs.add(new ColumnDefinition(attrs.get("name"), attrs));
          break;
        case "rsb:set":
          // A repeated attr name keeps the last value.
          parameters.put(attrs.get("attr"), attrs.get("value"));
          break;
        case "rsb:call":
        case "rsb:push":
          // The first rsb:call or rsb:push that carries an op wins in document order; later ones
          // are ignored.
          if (operation == null && attrs.get("op") != null)
            operation = attrs.get("op");
          break;
        default:
          break;
      }
    }
  }

  private static Map<String, String> attributesOf(Node element)
  {
    Map<String, String> attrs = new Hashtable<String, String>();
    NamedNodeMap map = element.getAttributes();
    for (int i = 0; i < map.getLength(); i++)
      attrs.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
    return attrs;
  }

  /**
   * The title of the script's rsb:info, else the name it was read under.
   */
  @Override
  public String getName()
  {
    // Example: a script read under "users" with title "Users List" gives "Users List".
    return attributes.containsKey("title") ? attributes.get("title") : name;
  }

  public String getAttribute(String attribute)
  {
    // A linear scan makes the lookup case-insensitive over a Hashtable; with two keys that differ
    // only by case, which one is returned depends on Hashtable order.
    for (Map.Entry<String, String> entry : attributes.entrySet())
    {
      if (entry.getKey().equalsIgnoreCase(attribute))
        return entry.getValue();
    }
    return null;
  }

  public String getOperation()
  {
    return operation;
  }

  public Map<String, String> getParameters()
  {
    return parameters;
  }

  public List<ColumnDefinition> getColumns()
  {
    return columns;
  }

  public List<ColumnDefinition> getAllColumns()
  {
    // The same list as getColumns: inputs added there are included, outputs are not.
    return columns;
  }

  public int getColumnCount()
  {
    return columns.size();
  }

  public ColumnDefinition getColumn(int index)
  {
    // An index outside 0 to getColumnCount()-1 throws IndexOutOfBoundsException.
    return columns.get(index);
  }

  private ColumnDefinition findColumn(String columnName)
  {
    for (ColumnDefinition column : columns)
    {
      if (StringUtil.isSame(column.getName(), columnName))
        return column;
    }
    return null;
  }

  /**
   * A column by name, case-insensitive; an unknown name is an error.
   */
  public ColumnDefinition getColumn(String columnName)
    throws MetadataException
  {
    ColumnDefinition column = findColumn(columnName);
    if (column == null)
      throw QueryErrors.create("500", "Unrecognized column {0}.", columnName);
    return column;
  }

  public List<ColumnDefinition> getInputs()
  {
    // A live list, so changes made through it show in this item.
    return inputs;
  }

  public List<ColumnDefinition> getOutputs()
  {
    return outputs;
  }
}
