/*
 * Holds one parsed row as two case-insensitive maps: values keeps each name's single text, and
 * items keeps the separate elements of names filled from an array. Both readers fall back from
 * items to values, so a plain value counts as a one-element list.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row read from a response: values by name, case-insensitive. A name read from an array holds
 * each of its items as well.
 */
public class DataRecord
{
  private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final Map<String, List<String>> items = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

  public String getValue(String name)
  {
    return values.get(name);
  }

  /**
   * Example: for a plain value "x", index 0 gives "x" and index 1 gives null; for an array name,
   * an index past the list throws IndexOutOfBoundsException.
   */
  public String getValue(String name, int index)
  {
    List<String> list = items.get(name);
    return list != null ? list.get(index) : (index == 0 ? values.get(name) : null);
  }

  public int getValueCount(String name)
  {
    List<String> list = items.get(name);
    return list != null ? list.size() : (values.containsKey(name) ? 1 : 0);
  }

  /**
   * A value without a name has no column to go to and is dropped.
   */
  public void setValue(String name, String value)
  {
    if (name != null)
      values.put(name, value);
  }

  /**
   * The list is copied, so the caller may reuse or change its own list afterwards.
   */
  void setItems(String name, String value, List<String> list)
  {
    values.put(name, value);
    items.put(name, new ArrayList<String>(list));
  }
}
