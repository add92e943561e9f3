/*
 * FunctionCall subclass that only passes its name on to FunctionCall.
 */
package ZenvaRio;

/**
 * An identity function such as SCOPE_IDENTITY(); the parser builds none.
 */
public class IdentityFunction
  extends FunctionCall
{
  public IdentityFunction(String name)
  {
    super(name);
  }
}
