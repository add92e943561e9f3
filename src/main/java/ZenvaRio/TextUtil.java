/*
 * Static string helpers, most of which treat a null argument as absent and return false or null
 * instead of throwing.
 */
package ZenvaRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class TextUtil
{
  public static boolean isNullOrEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  public static boolean equalsIgnoreCase(String a, String b)
  {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean contains(String s, String part, boolean ignoreCase)
  {
    if (s == null || part == null)
      return false;
    return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
  }

  public static boolean startsWith(String s, String prefix, boolean ignoreCase)
  {
    // regionMatches returns false when prefix is longer than s, so no separate length check is
    // needed.
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static String replace(String s, String from, String to)
  {
    return s == null ? null : s.replace(from, to);
  }

  public static String[] split(String s, String separator)
  {
    // Pattern.quote makes the separator literal. Limit -1 keeps trailing empty parts, so a;;b;
    // split on ; gives a, empty, b, empty. s must not be null.
    return s.split(Pattern.quote(separator), -1);
  }

  public static boolean toBoolean(String s, boolean defaultValue)
  {
    // Only text equal to true after trimming gives true: TRUE gives true and yes gives false.
    // All-blank text gives false, not the default.
    return isNullOrEmpty(s) ? defaultValue : s.trim().equalsIgnoreCase("true");
  }

  public static String urlEncode(String s)
  {
    // URLEncoder writes a space as + and encodes a literal + as %2B, so the replace turns only
    // spaces into %20.
    return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
  }

  /**
   * Replaces each {n} in the pattern with the n-th argument; other braces stay as they are.
   */
  public static String format(String pattern, Object... args)
  {
    String result = pattern;
    for (int i = 0; args != null && i < args.length; i++)
      result = result.replace("{" + i + "}", String.valueOf(args[i]));
    return result;
  }
}
