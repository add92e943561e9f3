/*
 * Each create call returns a new MessageCodec, so callers never share a codec.
 */
package ZenvaRio;

public class CodecFactory
{
  public static MessageCodec create()
  {
    return new MessageCodec();
  }
}
