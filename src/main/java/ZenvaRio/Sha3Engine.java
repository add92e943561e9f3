/*
 * Derives a SHA3- or KECCAK- algorithm name from one fixed bit size.
 */
package ZenvaRio;

/**
 * SHA-3 of one output size (JDK). Keccak mode runs the original Keccak padding instead (Bouncy
 * Castle); the choice takes effect at the next init.
 */
abstract class Sha3Engine extends DigestEngine {
   private final int bits;

   protected Sha3Engine(int bits) {
      super("SHA3-" + bits);
      this.bits = bits;
   }

   public void setKeccakMode(boolean keccakMode) {
      // One name replaces the whole list; 256 with keccakMode true gives KECCAK-256.
      this.algorithms = new String[] { (keccakMode ? "KECCAK-" : "SHA3-") + this.bits };
   }
}
