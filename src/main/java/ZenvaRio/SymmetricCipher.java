/*
 * Encrypts or decrypts the whole input in one doFinal call, using AES in CBC mode with PKCS5
 * padding. Callers set the key, IV and input through the setters, then call encrypt or decrypt and
 * read getOutput. The settings stay in place for later calls. The output field is replaced only
 * when the cipher call returns, so after an exception it still holds the previous result.
 */
package ZenvaRio;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over a whole input at once. The key length picks AES-128, -192 or -256.
 */
public class SymmetricCipher
{
  /** Cipher block chaining; the IV is the first chaining block. */
  public static final int MODE_CBC = 2;
  /** PKCS#5/PKCS#7 padding: always 1 to 16 bytes, each holding the pad length. */
  public static final int PADDING_PKCS5 = 3;
  
  /**
   * Any value other than the two constants makes encrypt and decrypt throw
   * NoSuchAlgorithmException before a Cipher is built.
   */
  private int mode = MODE_CBC;
  private int padding = PADDING_PKCS5;
  /**
   * Empty by default, so encrypting without calling setInput yields a single 16-byte block of
   * padding.
   */
  private byte[] input = new byte[0];
  private byte[] iv;
  private byte[] key;
  private byte[] output = new byte[0];
  
  public void setMode(int mode)
  {
    this.mode = mode;
  }
  
  public void setPadding(int padding)
  {
    this.padding = padding;
  }
  
  public void setInput(byte[] input)
  {
    this.input = input;
  }
  
  public void setIv(byte[] iv)
  {
    this.iv = iv;
  }
  
  public void setKey(byte[] key)
  {
    this.key = key;
  }
  
  public byte[] getOutput()
  {
    return this.output;
  }
  
  public void encrypt() throws Exception
  {
    this.output = run(Cipher.ENCRYPT_MODE);
  }
  
  /**
   * A wrong key or damaged input usually fails the padding check and throws.
   */
  public void decrypt() throws Exception
  {
    this.output = run(Cipher.DECRYPT_MODE);
  }
  
  private byte[] run(int direction) throws Exception
  {
    // Only the mode and padding numbers above are known.
    if (this.mode != MODE_CBC) {
      throw new NoSuchAlgorithmException("Cipher mode " + this.mode + " is not supported.");
    }
    if (this.padding != PADDING_PKCS5) {
      throw new NoSuchAlgorithmException("Padding " + this.padding + " is not supported.");
    }
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
    cipher.init(direction, new SecretKeySpec(this.key, "AES"), new IvParameterSpec(this.iv));
    return cipher.doFinal(this.input);
  }
}
