/*
 * Each validate method checks one facet value against a fixed list and throws the
 * MetadataException that QueryErrors builds when the value is absent. recordPivot only writes a
 * FINE log line.
 */
package ZenvaRio;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Checks targeting facet values against the values the API accepts, and records the pivots a
 * query asks for.
 */
public class TargetingValidator
{
  private static final Logger LOG = Logger.getLogger(TargetingValidator.class.getName());

  private static final List<String> GENDERS = Arrays.asList("MALE", "FEMALE");
  /**
   * Values must match character for character, so (25, 34) with a space fails. 2147483647 is
   * Integer.MAX_VALUE written out.
   */
  private static final List<String> AGE_RANGES = Arrays.asList("(18,24)", "(25,34)", "(35,54)", "(55,2147483647)");
  private static final List<String> STAFF_COUNT_RANGES = Arrays.asList("(1,1)", "(2,10)", "(11,50)", "(51,200)", "(201,500)", "(501,1000)", "(1001,5000)", "(5001,10000)", "(10001,2147483647)");

  public static void validateGender(String value)
    throws MetadataException
  {
    validate("Gender", value, GENDERS);
  }

  public static void validateAgeRange(String value)
    throws MetadataException
  {
    validate("AgeRange", value, AGE_RANGES);
  }

  public static void validateStaffCountRange(String value)
    throws MetadataException
  {
    validate("StaffCountRange", value, STAFF_COUNT_RANGES);
  }

  private static void validate(String column, String value, List<String> allowed)
    throws MetadataException
  {
    // A null or lower-case value fails too. The message lists every allowed value joined by comma
    // and space, such as MALE, FEMALE.
    if (!allowed.contains(value))
      throw QueryErrors.create("500", "The value {0} is not valid for {1}. Valid values are {2}", value, column, String.join(", ", allowed));
  }

  public static void recordPivot(String pivot, boolean analyticsFinder)
  {
    LOG.fine("pivot " + pivot + " with finder " + (analyticsFinder ? "analytics" : "statistics"));
  }
}
