/*
 * Binds the digest engine to the truncated SHA-512/224 algorithm name.
 */
package ZenvaRio;

/**
 * SHA-512/224 (JDK).
 */
class Sha512t224Hash extends DigestEngine {
   Sha512t224Hash() {
      super("SHA-512/224");
   }
}
