/*
 * Binds the digest engine to the fixed-length SHAKE128-256 algorithm name.
 */
package ZenvaRio;

/**
 * SHAKE128 with a 256-bit (32-byte) output (Bouncy Castle).
 */
class Shake128Hash extends DigestEngine {
   Shake128Hash() {
      super("SHAKE128-256");
   }
}
