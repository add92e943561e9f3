/*
 * A FunctionCall whose constructor receives the name *.
 */
package ZenvaRio;

/**
 * The * of a select list.
 */
public class WildcardItem
  extends FunctionCall
{
  public WildcardItem()
  {
    super("*");
  }
}
