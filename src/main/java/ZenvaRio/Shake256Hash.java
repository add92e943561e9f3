/*
 * Binds the digest engine to the fixed-length SHAKE256-512 algorithm name.
 */
package ZenvaRio;

/**
 * SHAKE256 with a 512-bit (64-byte) output (Bouncy Castle).
 */
class Shake256Hash extends DigestEngine {
   Shake256Hash() {
      super("SHAKE256-512");
   }
}
