/*
 * Result of parsing an EXEC call: the procedure name plus the argument map as the caller built it.
 */
package ZenvaRio;

import java.util.Map;

/**
 * EXEC name A = 'x', ...: the procedure name and its arguments in written order, values unquoted.
 */
public class ExecuteQuery
{
  private final String name;
  private final Map<String, String> arguments;
  
  public ExecuteQuery(String name, Map<String, String> arguments)
  {
    this.name = name;
    // Stored without copying, so later changes the caller makes to the map show through
    // getArguments.
    this.arguments = arguments;
  }
  
  public String getName()
  {
    return name;
  }
  
  public Map<String, String> getArguments()
  {
    return arguments;
  }
}
