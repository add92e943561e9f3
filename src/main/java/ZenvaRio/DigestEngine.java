/*
 * Computes hashes through one or more java.security MessageDigest objects chosen by algorithm
 * name. init must run first: it builds the digests, process then feeds every block to each of
 * them, and finish closes them and joins their outputs in algorithm order into hash. clone
 * deep-copies the digests, so two engines can go on from a shared prefix.
 */
package ZenvaRio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Base of the hash engines: it runs the provider digests its subclass names, from the JDK where
 * the JDK has the algorithm, otherwise from Bouncy Castle. With more than one name the hash is
 * the digests one after another (MD5 then SHA-1 for Md5Sha1Hash).
 */
abstract class DigestEngine implements Cloneable {
   /**
    * One shared Bouncy Castle instance, passed directly to getInstance instead of being registered
    * as a provider.
    */
   private static final Provider BOUNCY_CASTLE = new BouncyCastleProvider();

   protected String[] algorithms;
   private MessageDigest[] digests;
   private byte[] hash = new byte[0];

   protected DigestEngine(String... algorithms) {
      this.algorithms = algorithms;
   }

   /**
    * Starts every digest afresh and clears the hash.
    */
   public void init() throws HashException {
      this.digests = new MessageDigest[this.algorithms.length];
      for (int i = 0; i < this.algorithms.length; i++) {
         try {
            // The JDK's installed providers are tried first; Bouncy Castle is asked only after a
            // NoSuchAlgorithmException.
            this.digests[i] = MessageDigest.getInstance(this.algorithms[i]);
         } catch (NoSuchAlgorithmException e) {
            try {
               this.digests[i] = MessageDigest.getInstance(this.algorithms[i], BOUNCY_CASTLE);
            } catch (NoSuchAlgorithmException e2) {
               // An algorithm that neither source offers stops init with HashException.
               throw new HashException("Could not create hash algorithm: \"" + this.algorithms[i] + "\" not supported.");
            }
         }
      }
      // Clears any earlier result, so getHash returns an empty array until the next finish.
      this.hash = new byte[0];
   }

   /**
    * Adds a block to the digest. A digest writes nothing to output; the parameter is the general
    * engine signature.
    */
   public void process(byte[] input, int offset, int length, byte[] output, int outputOffset) {
      for (MessageDigest digest : this.digests) {
         digest.update(input, offset, length);
      }
   }

   /**
    * Adds the last block and completes the hash; the digests then start again.
    */
   public void finish(byte[] input, int offset, int length) {
      process(input, offset, length, null, 0);
      byte[][] parts = new byte[this.digests.length][];
      int size = 0;
      for (int i = 0; i < this.digests.length; i++) {
         // digest() returns the result and also resets that digest, so the engine can take new
         // data without calling init again.
         parts[i] = this.digests[i].digest();
         size += parts[i].length;
      }
      // Example: MD5 then SHA-1 gives parts of 16 and 20 bytes, so size is 36 and the SHA-1 part
      // is copied in at offset 16.
      this.hash = new byte[size];
      int pos = 0;
      for (byte[] part : parts) {
         System.arraycopy(part, 0, this.hash, pos, part.length);
         pos += part.length;
      }
   }

   public byte[] getHash() {
      return this.hash;
   }

   /**
    * Copies the running state, so the copy and this engine go on independently.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      // super.clone copies fields shallowly, so digests is rebuilt here. hash and algorithms stay
      // shared, which holds because finish replaces hash rather than writing into it.
      DigestEngine engine = (DigestEngine)super.clone();
      engine.digests = new MessageDigest[this.digests.length];
      for (int i = 0; i < this.digests.length; i++) {
         engine.digests[i] = (MessageDigest)this.digests[i].clone();
      }
      return engine;
   }
}
