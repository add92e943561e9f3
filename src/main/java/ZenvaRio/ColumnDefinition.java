/*
 * Holds a column's name and a case-insensitive lookup over the attributes of its script element.
 * ConnectionContext reads attributes such as default, required and key through it. The internal
 * name maps the column to the key of its value in a record from the API.
 */
package ZenvaRio;

import java.util.Hashtable;
import java.util.Map;

/**
 * A column (or procedure input/output) of a table script, with the attributes of its element.
 */
public class ColumnDefinition implements ColumnInfo
{
  private final String name;
  private final Map<String, String> attributes = new Hashtable<String, String>();

  public ColumnDefinition(String name, String internalName)
  {
    this.name = name;
    // The public constructor records only the internal name as an attribute.
    attributes.put("other:internalname", internalName);
  }

  ColumnDefinition(String name, Map<String, String> attributes)
  {
    this.name = name;
    this.attributes.putAll(attributes);
  }

  @Override
  public String getName()
  {
    return name;
  }

  /**
   * An attribute by its name in the script, compared case-insensitively. The script writes the
   * column default as "default", which callers read as "info:default".
   */
  @Override
  public String getAttribute(String attribute)
  {
    for (Map.Entry<String, String> entry : attributes.entrySet())
    {
      // The first matching entry in iteration order wins. A stored key "default" answers both
      // "default" and "INFO:Default".
      if (entry.getKey().equalsIgnoreCase(attribute) || ("info:" + entry.getKey()).equalsIgnoreCase(attribute))
        return entry.getValue();
    }
    return null;
  }

  /**
   * Pseudo columns are not returned by the API; their values come from the query.
   */
  public boolean isSpecial()
  {
    // false is passed as the fallback, for when the attribute is absent.
    return StringUtil.getBoolean(getAttribute("other:ispseudocolumn"), false);
  }

  /**
   * The name the API uses, with "/" read as "_" (the record's key for a nested value).
   */
  String getInternalName()
  {
    String internal = getAttribute("other:internalname");
    // An empty internal name falls back to the column name. An internal name "elements/id" becomes
    // "elements_id".
    return StringUtil.isEmpty(internal) ? name : internal.replace('/', '_');
  }
}
