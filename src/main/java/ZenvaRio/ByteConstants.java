/*
 * A single zero-length byte array that is reused instead of allocated each time.
 */
package ZenvaRio;

public class ByteConstants
{
  /** Shared empty array; never written, since it has no elements. */
  public static final byte[] EMPTY = new byte[0];
}
