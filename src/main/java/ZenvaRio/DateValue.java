/*
 * Wraps a zone-less LocalDateTime for condition values. parse builds it from text through
 * DateParser, addMonths moves it, and the getters read its fields or its epoch milliseconds,
 * taking the value as UTC.
 */
package ZenvaRio;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;

/**
 * A date (and time) given in a condition, read with DateParser's patterns.
 */
public class DateValue
{
  protected LocalDateTime value;

  protected DateValue(LocalDateTime value)
  {
    this.value = value;
  }

  public static DateValue now()
  {
    return new DateValue(LocalDateTime.now());
  }

  /**
   * Reads text in any of DateParser's patterns. Without keepTime the time of day is dropped; with
   * throwOnError text no pattern takes is an error, else it gives null.
   */
  public static DateValue parse(String text, boolean keepTime, boolean throwOnError)
    throws MetadataException
  {
    try
    {
      LocalDateTime parsed = DateParser.parse(text, DateParser.DATE_PATTERNS, Locale.US);
      // Without keepTime, a parsed 13:45 on some day becomes 00:00 of that same day.
      return new DateValue(keepTime ? parsed : parsed.toLocalDate().atStartOfDay());
    }
    catch (Exception e)
    {
      // Any failure inside DateParser, not only a text that matches no pattern, is handled the
      // same way here.
      if (throwOnError)
        throw QueryErrors.create("500", "The date value [{0}] is not valid.", text);
      return null;
    }
  }

  public void addMonths(int months)
  {
    value = value.plusMonths(months);
  }

  public int getDay()
  {
    return value.getDayOfMonth();
  }

  public int getMonth()
  {
    return value.getMonthValue();
  }

  public int getYear()
  {
    return value.getYear();
  }

  /**
   * Milliseconds since 1970-01-01T00:00 UTC.
   */
  public long getTime()
  {
    // Example: 1970-01-02T00:00 gives 86400000, whatever the machine's time zone is.
    return value.toInstant(ZoneOffset.UTC).toEpochMilli();
  }
}
