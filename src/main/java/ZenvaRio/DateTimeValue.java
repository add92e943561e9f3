/*
 * A DateValue that starts at the current time in whole seconds, moves by months and prints through
 * DateParser as date plus time.
 */
package ZenvaRio;

import java.time.LocalDateTime;

/**
 * A date and time that shifts by months and prints as yyyy-MM-dd'T'HH:mm:ss.
 */
public class DateTimeValue extends DateValue
{
  private DateTimeValue(LocalDateTime value)
  {
    super(value);
  }

  public static DateTimeValue now()
  {
    return new DateTimeValue(LocalDateTime.now().withNano(0));
  }

  /**
   * plusMonths keeps the day when it can, else it takes the month's last day: Jan 31 shifted by 1
   * gives Feb 28 or 29.
   */
  public void shift(int months)
  {
    addMonths(months);
  }

  public String format()
  {
    return DateParser.format(value, "yyyy-MM-dd'T'HH:mm:ss");
  }
}
