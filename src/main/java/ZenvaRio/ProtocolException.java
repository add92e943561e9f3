package ZenvaRio;

/**
 * A packet that breaks the protocol's rules, such as 202 for a field that does not fit.
 */
public class ProtocolException extends CodedException
{
  public ProtocolException(int code, String message)
  {
    super(code, message);
  }
}
