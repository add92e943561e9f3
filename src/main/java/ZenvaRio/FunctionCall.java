/*
 * Select-list expression holding one name; getName and getColumnName both return it unchanged.
 */
package ZenvaRio;

/**
 * An item of a select list. For a column reference the name is the column name.
 */
public class FunctionCall
  extends Expression
{
  private final String name;
  
  public FunctionCall(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getColumnName()
  {
    return name;
  }
}
