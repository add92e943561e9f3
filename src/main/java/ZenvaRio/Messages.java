/*
 * localize returns its argument unchanged, including null.
 */
package ZenvaRio;

/**
 * Message texts. The engine ships only its built-in (English) texts, so a text localizes to itself.
 */
public class Messages
{
  public static String localize(String text)
  {
    return text;
  }
}
