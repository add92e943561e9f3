package ZenvaRio;

/**
 * A value for a {name} placeholder of a resource path.
 */
public class ParamValue
{
  public String name;
  public String value;

  public ParamValue(String name, String value)
  {
    this.name = name;
    this.value = value;
  }
}
