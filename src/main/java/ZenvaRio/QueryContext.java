package ZenvaRio;

import java.util.Hashtable;

/**
 * The named objects a query is set up with.
 */
public class QueryContext
{
  private final Hashtable<String, Object> objects = new Hashtable<String, Object>();

  public Object getObject(String name)
  {
    return objects.get(name);
  }

  public void setObject(String name, Object value)
  {
    objects.put(name, value);
  }
}
