/*
 * Hands the digest name to DigestEngine, which does all the hashing.
 */
package ZenvaRio;

/**
 * BLAKE2b with a 512-bit (64-byte) output (Bouncy Castle).
 */
class Blake2bHash extends DigestEngine {
   Blake2bHash() {
      super("BLAKE2B-512");
   }
}
