package ZenvaRio;

/**
 * Builds engine errors from a code, a message pattern with {0}-style places, and its arguments.
 */
public class QueryErrors extends Messages
{
  public static MetadataException create(String code, String pattern, Object... args)
  {
    return new MetadataException(code, TextUtil.format(localize(pattern), args));
  }
}
