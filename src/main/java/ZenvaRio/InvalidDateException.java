/*
 * Checked exception that carries only a message about the date.
 */
package ZenvaRio;

/**
 * A date value that is missing or cannot be read.
 */
public class InvalidDateException extends Exception
{
  public InvalidDateException(String message)
  {
    super(message);
  }
}
