/*
 * Encrypts data under a random 32-byte session key and a random 16-byte IV, then encrypts the
 * session key under the caller's key with a 16-byte zero IV. decrypt undoes two layers, taking its
 * IV and both keys from one key block. Each step builds a new CBC cipher with PKCS5 padding. A
 * null or empty key makes that step return an empty array.
 */
package ZenvaRio;

public class PayloadCipher
{
  // result layout: iv (16) | encrypted data | encrypted session key
  public byte[] encrypt(byte[] data, byte[] key) throws Exception
  {
    byte[] zeroIv = new byte[16];
    byte[] sessionKey = randomBytes(32);
    byte[] iv = randomBytes(16);
    
    // The wrapped session key goes last in the output.
    byte[] encryptedKey = encryptBlock(sessionKey, zeroIv, key);
    
    byte[] encryptedData = encryptBlock(data, iv, sessionKey);
    
    // The output is the 16-byte IV, then the data ciphertext, then the wrapped session key.
    return concatArrays(iv, encryptedData, encryptedKey);
  }
  
  // keyData layout: iv (16) | first-pass key (32) | second-pass key
  public byte[] decrypt(byte[] data, byte[] keyData)
    throws Exception
  {
    byte[] zeroIv = new byte[16];
    // keyData needs at least 48 bytes: 16 of IV, then 32 of first key, with the remaining length
    // minus 48 bytes as the second key, so 80 bytes give a 32-byte second key.
    byte[] iv = copyRange(keyData, 0, 16);
    byte[] firstKey = copyRange(keyData, 16, 32);
    byte[] secondKey = copyRange(keyData, 48, keyData.length - 16 - 32);
    
    // The first key removes the outer layer using the IV from keyData, then the second key removes
    // the inner one with the zero IV.
    byte[] decrypted = decryptBlock(data, iv, firstKey);
    
    return decryptBlock(decrypted, zeroIv, secondKey);
  }
  
  private byte[] randomBytes(int length)
  {
    RandomBytes generator = new RandomBytes();
    generator.setLength(length);
    generator.generate();
    return generator.getBytes();
  }
  
  private byte[] concatArrays(byte[] first, byte[] second, byte[] third)
  {
    byte[] result = new byte[first.length + second.length + third.length];
    
    System.arraycopy(first, 0, result, 0, first.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    System.arraycopy(third, 0, result, first.length + second.length, third.length);
    
    return result;
  }
  
  private byte[] copyRange(byte[] source, int offset, int length)
  {
    // Throws when length is negative or offset plus length runs past the end of source.
    byte[] result = new byte[length];
    System.arraycopy(source, offset, result, 0, length);
    return result;
  }
  
  private byte[] encryptBlock(byte[] input, byte[] iv, byte[] key) throws Exception
  {
    // With a null or empty key this returns an empty array, so encrypt called with such a key
    // produces output with no wrapped session key.
    if ((null == key) || (key.length <= 0)) {
      return new byte[0];
    }
    SymmetricCipher cipher = createCipher();
    cipher.setInput(input);
    cipher.setIv(iv);
    cipher.setKey(key);
    cipher.encrypt();
    
    return cipher.getOutput();
  }
  
  private byte[] decryptBlock(byte[] input, byte[] iv, byte[] key)
    throws Exception
  {
    if ((null == key) || (key.length <= 0)) {
      return new byte[0];
    }
    SymmetricCipher cipher = createCipher();
    cipher.setInput(input);
    cipher.setIv(iv);
    cipher.setKey(key);
    cipher.decrypt();
    
    return cipher.getOutput();
  }
  
  private SymmetricCipher createCipher()
  {
    SymmetricCipher cipher = new SymmetricCipher();
    
    // Every step uses CBC with PKCS5 padding, so each ciphertext is padded to whole cipher blocks.
    cipher.setMode(SymmetricCipher.MODE_CBC);
    cipher.setPadding(SymmetricCipher.PADDING_PKCS5);
    
    return cipher;
  }
}
