package ZenvaRio;

import java.security.SecureRandom;

/**
 * Cryptographically strong random bytes: set the length, generate, then read them.
 */
public class RandomBytes
{
  private static final SecureRandom RANDOM = new SecureRandom();
  
  private int length = 0;
  private byte[] bytes = new byte[0];
  
  public void setLength(int length)
  {
    this.length = length;
  }
  
  public void generate()
  {
    this.bytes = new byte[this.length];
    RANDOM.nextBytes(this.bytes);
  }
  
  public byte[] getBytes()
  {
    return this.bytes;
  }
}
