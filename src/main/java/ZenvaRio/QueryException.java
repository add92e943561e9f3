package ZenvaRio;

/**
 * An engine error with a code, such as "500", and a message.
 */
public class QueryException extends Exception
{
  private final String code;

  public QueryException(String code, String message)
  {
    this(code, message, null);
  }

  public QueryException(String code, String message, Throwable cause)
  {
    super(message, cause);
    this.code = code;
  }

  public String getCode()
  {
    return code;
  }
}
