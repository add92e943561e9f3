package ZenvaRio;

import java.util.ArrayList;

/**
 * A list of objects; subclasses read the items by index.
 */
class ObjectList
{
  protected final ArrayList<Object> items = new ArrayList<Object>();
  
  public int count()
  {
    return items.size();
  }
}
