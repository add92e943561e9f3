/*
 * Binds the digest engine to the truncated SHA-512/256 algorithm name.
 */
package ZenvaRio;

/**
 * SHA-512/256 (JDK).
 */
class Sha512t256Hash extends DigestEngine {
   Sha512t256Hash() {
      super("SHA-512/256");
   }
}
