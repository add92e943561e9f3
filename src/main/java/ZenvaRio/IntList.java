/*
 * Integer list over ObjectList that reads items as Integer and finds values by a linear scan.
 */
package ZenvaRio;

class IntList extends ObjectList
{
  public int getValue(int index) {
    return ((Integer)items.get(index)).intValue();
  }
  
  public boolean contains(int value)
  {
    for (int i = 0; i < count(); i++)
    {
      if (getValue(i) == value) {
        return true;
      }
    }
    return false;
  }
}
