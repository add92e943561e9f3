/*
 * Maps TextUtil's helpers to the names the query layer uses and adds its own helpers: escaping API
 * values, error text, date parsing and filling column maps.
 */
package ZenvaRio;

import java.util.List;

/**
 * The string helpers the query layer calls; the null-safe basics come from TextUtil.
 */
public class StringUtil extends TextUtil
{
  public static boolean isEmpty(String s)
  {
    return isNullOrEmpty(s);
  }

  public static boolean isSame(String a, String b)
  {
    return equalsIgnoreCase(a, b);
  }

  /**
   * Compares two object names case-insensitively; two missing names are equal.
   */
  public static boolean namesEqual(String a, String b)
  {
    // Empty and null count as the same missing name, so "" equals null, while "Ads" equals "ADS".
    return equalsIgnoreCase(isEmpty(a) ? null : a, isEmpty(b) ? null : b);
  }

  public static boolean getBoolean(String s, boolean defaultValue)
  {
    return toBoolean(s, defaultValue);
  }

  public static boolean getFlag(String s, boolean defaultValue)
  {
    return toBoolean(s, defaultValue);
  }

  public static int toInt(String s, int defaultValue)
  {
    try
    {
      // Surrounding spaces are trimmed: " 42 " gives 42, while "4x" or "" give the default.
      return isEmpty(s) ? defaultValue : Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public static String formatWith(String pattern, Object[] args)
  {
    return format(pattern, args);
  }

  public static String join(String separator, List<String> values)
  {
    return String.join(separator, values);
  }

  public static boolean startsWithIgnoreCase(String s, String prefix, boolean ignoreCase)
  {
    return startsWith(s, prefix, ignoreCase);
  }

  public static String encodeUrl(String s)
  {
    return urlEncode(s);
  }

  /**
   * Escapes the characters that the API's Rest.li 2.0 syntax reserves: % ( ) , ' and :.
   */
  public static String quoteString(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray())
    {
      // Each reserved character becomes % and two upper-case hex digits: "a,b" gives "a%2Cb" and
      // "(x)" gives "%28x%29".
      if ("%(),':".indexOf(c) >= 0)
        sb.append('%').append(String.format("%02X", (int) c));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  public static String quoteValue(String s)
  {
    return encodeUrl(s);
  }

  /**
   * The message of an error, or its class name when it has none.
   */
  public static String describe(Throwable e)
  {
    // Never returns null, so callers can put the result straight into a message.
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }

  /**
   * Reads a date in the given pattern, or in any of DateParser's patterns when it is null.
   */
  public static DateValue parseDate(String text, String pattern)
    throws MetadataException
  {
    if (pattern == null)
      return DateValue.parse(text, true, true);
    try
    {
      // Parsing uses the US locale whatever the system default is.
      return new DateValue(DateParser.parse(text, new String[] { pattern }, java.util.Locale.US));
    }
    catch (Exception e)
    {
      // Any failure gives this one error; the original exception is not attached.
      throw QueryErrors.create("500", "The date value [{0}] is not valid.", text);
    }
  }

  /**
   * Puts each column of the item into the column map, under its name, with the record key its value
   * is read under. With replace off, a name already in the map keeps its entry.
   */
  public static void applyColumns(java.util.Map<String, String> columnMap, MetadataItem item, boolean replace)
  {
    for (ColumnDefinition column : item.getColumns())
    {
      // With replace on, a later item's column overrides an earlier entry of the same name.
      if (replace || !columnMap.containsKey(column.getName()))
        columnMap.put(column.getName(), column.getInternalName());
    }
  }
}
