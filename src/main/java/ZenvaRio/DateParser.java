/*
 * Parses date-time text by trying patterns in turn, and formats date-times by pattern. Formatters
 * are kept in per-thread HashMaps, so no map is shared between threads. parse first tries the
 * formatter that last worked for text of the same length, then the caller's patterns, then
 * DATE_PATTERNS. It caches whichever formatter succeeds under that length. format caches
 * formatters by pattern string, and both caches swap a cached formatter's locale when a call asks
 * for a different one.
 */
package ZenvaRio;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;

public class DateParser
{
  /**
   * One length-keyed map per thread, created lazily by parseFormatterCache and never cleared, so
   * it holds at most one formatter per distinct input length seen on that thread.
   */
  private static ThreadLocal<HashMap> parseFormatters = new ThreadLocal();
  private static ThreadLocal<HashMap> printFormatters = new ThreadLocal();
  
  /**
   * Tried in array order after any caller patterns, and the first pattern that parses wins;
   * patterns without a time of day still match through parseWith's start-of-day fallback.
   */
  protected static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HHmmss.SSS", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd hh:mm:ss.SSS a", "yyyy-MM-dd hh:mm:ss a", 


  "MM/dd/yy hh:mm:ss.SSS a", "MM/dd/yy HH:mm:ss.SSS a", "MM/dd/yy HH:mm:ss a", "MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss.SSS", "MM/dd/yy HH:mm:ss", "MM/dd/yy HH:mm", "MM/dd/yy", 


  "MM/dd/yyyy hh:mm:ss.SSS a", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss.SSS a", "MM/dd/yyyy HH:mm:ss a", "MM/dd/yyyy HH:mm:ss.SSS", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", 


  "MMM dd, yyyy", "MMM dd yyyy", "MMM dd yyyy hh:mma", "MMM dd yyyy hh:mm a", "MMM dd HH:mm", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HHmmss.SSS", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd'T'HH:mm:ss", "yyyy/MM/dd", 


  "MM-dd-yy HH:mm:ss a", "MM-dd-yy HH:mm:ss", "MM-dd-yy HH:mm", "MM-dd-yy", "MM-dd-yyyy hh:mm:ss a", "MM-dd-yyyy HH:mm:ss a", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy HH:mm", "MM-dd-yyyy", 



  "d-MMM-yy", "HH:mm:ss", "EEE dd MMM yyyy HH:mm:ss", "EEE, dd MMM yy HH:mm:ss", "EEE, MMM dd yy HH:mm:ss", "dd.MM.yyyy" };
  
  public static LocalDateTime parse(String value, String[] patterns, Locale locale)
    throws Exception
  {
    // Null or empty input fails at once with InvalidDateException instead of reaching the general
    // parse error at the end.
    if (TextUtil.isNullOrEmpty(value)) {
      throw new InvalidDateException("The date value is null or empty");
    }
    int length = value.length();
    HashMap cache = parseFormatterCache();
    
    LocalDateTime result = null;
    
    // formatters are cached per value length
    DateTimeFormatter formatter = (DateTimeFormatter)cache.get(length);
    // The length key is only a guess, because yyyy-MM-dd text and MM/dd/yyyy text both have ten
    // characters, so a failing cached formatter is swallowed and the full search below runs.
    if (formatter != null)
    {

      // Locales are compared by their toString form ignoring case; on a mismatch the formatter is
      // rebuilt with the requested locale and stored back, so month and day names parse in that
      // locale.
      if (!TextUtil.equalsIgnoreCase(formatter.getLocale().toString(), locale.toString()))
      {
        formatter = formatter.withLocale(locale);
        cache.put(length, formatter);
      }
      
      try {
        result = parseWith(value, formatter);
      }
      catch (Exception ignored) {}
      if (result != null) {
        return result;
      }
    }
    
    // A null or empty pattern array skips straight to the built-in list.
    if ((patterns != null) && (patterns.length > 0)) {
      for (int j = 0; j < patterns.length; j++)
      {
        String pattern = patterns[j];
        // UNIX, UNIXMILIS, UNIX_17, TICKS and FILETICKS are not DateTimeFormatter patterns and are
        // skipped; entries must be non-null because equals runs outside the try.
        if ((!pattern.equals("UNIX")) && (!pattern.equals("UNIXMILIS")) && (!pattern.equals("UNIX_17")) && (!pattern.equals("TICKS")) && (!pattern.equals("FILETICKS")))
        {



          // An invalid pattern throws from ofPattern and a non-matching value throws from
          // parseBest; both are ignored, result stays null and the loop moves on.
          try
          {
            formatter = DateTimeFormatter.ofPattern(pattern, locale);
            result = parseWith(value, formatter);
          }
          catch (Exception ignored) {}
          
          if (result != null)
          {
            if (formatter != null) {
              // The formatter that succeeded replaces any cached one for this length, so the next
              // value of the same length tries it first.
              cache.put(length, formatter);
            }
            return result;
          }
        }
      }
    }
    // Built-in patterns get the same treatment once the cached formatter and the caller's patterns
    // have all failed.
    for (int j = 0; j < DATE_PATTERNS.length; j++)
    {
      try
      {
        formatter = DateTimeFormatter.ofPattern(DATE_PATTERNS[j], locale);
        result = parseWith(value, formatter);
      }
      catch (Exception ignored) {}
      
      if (result != null)
      {
        if (formatter != null) {
          cache.put(length, formatter);
        }
        return result;
      }
    }
    // Reached only when no pattern parsed the value; the raw value is substituted for {0} in the
    // localized message.
    throw ErrorFactory.create("", 
    
      ErrorFactory.localize("Error parsing LocalDateTime value [{0}]."), new Object[] { value });
  }
  
  /**
   * Parses with one formatter; a pattern without a time of day gives the start of that day.
   */
  private static LocalDateTime parseWith(String value, DateTimeFormatter formatter)
  {
    java.time.temporal.TemporalAccessor parsed = formatter.parseBest(value, LocalDateTime::from, java.time.LocalDate::from);
    return parsed instanceof LocalDateTime ? (LocalDateTime) parsed : ((java.time.LocalDate) parsed).atStartOfDay();
  }
  
  /**
   * Formats with Locale.US.
   */
  public static String format(LocalDateTime dateTime, String pattern)
  {
    return format(dateTime, pattern, Locale.US);
  }
  
  public static String format(LocalDateTime dateTime, String pattern, Locale locale)
  {
    DateTimeFormatter formatter = null;
    HashMap cache = printFormatterCache();
    


    // This cache is keyed by pattern string, so each pattern keeps one formatter per thread, and
    // its locale follows the most recent call.
    if (cache.containsKey(pattern))
    {
      formatter = (DateTimeFormatter)cache.get(pattern);
      
      if (!TextUtil.equalsIgnoreCase(formatter.getLocale().toString(), locale.toString()))
      {

        formatter = formatter.withLocale(locale);
        cache.put(pattern, formatter);
      }
    }
    else
    {
      formatter = DateTimeFormatter.ofPattern(pattern, locale);
      cache.put(pattern, formatter);
    }
    
    // LocalDateTime.format throws if the pattern asks for a field a LocalDateTime lacks, such as a
    // zone or offset.
    return dateTime.format(formatter);
  }
  
  /**
   * Creates this thread's map on first use; printFormatterCache works the same way for the print
   * cache.
   */
  private static HashMap parseFormatterCache()
  {
    if (parseFormatters.get() == null) {
      parseFormatters.set(new HashMap());
    }
    return parseFormatters.get();
  }
  
  private static HashMap printFormatterCache()
  {
    if (printFormatters.get() == null) {
      printFormatters.set(new HashMap());
    }
    return printFormatters.get();
  }
}
