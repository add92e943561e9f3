/*
 * A column given by its name alone; all of its behaviour comes from FunctionCall.
 */
package ZenvaRio;

public class ColumnReference
  extends FunctionCall
{
  public ColumnReference(String name)
  {
    super(name);
  }
}
