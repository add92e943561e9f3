/*
 * QueryException subclass carrying an error code, a message and an optional cause, all passed
 * straight to QueryException.
 */
package ZenvaRio;

/**
 * An error reading or applying table and procedure metadata.
 */
public class MetadataException extends QueryException
{
  public MetadataException(String code, String message)
  {
    super(code, message);
  }

  public MetadataException(String code, String message, Throwable cause)
  {
    super(code, message, cause);
  }
}
