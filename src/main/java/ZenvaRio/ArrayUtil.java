/*
 * Two byte-array helpers: copying a slice, and encoding text as UTF-8.
 */
package ZenvaRio;

import java.nio.charset.StandardCharsets;

public class ArrayUtil
{
  /**
   * A new array holding length bytes of source from offset on.
   */
  public static byte[] copyRange(byte[] source, int offset, int length)
  {
    byte[] result = new byte[length];
    // A range past the end of source throws IndexOutOfBoundsException. For example, source
    // {1,2,3,4}, offset 1 and length 2 give {2,3}.
    System.arraycopy(source, offset, result, 0, length);
    return result;
  }
  
  /**
   * The UTF-8 bytes of text; ASCII text gives one byte per character.
   */
  public static byte[] toBytes(String text)
  {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
