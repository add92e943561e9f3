/*
 * Binds the digest engine to the SHA-256 algorithm name; nothing else.
 */
package ZenvaRio;

/**
 * SHA-256 (JDK).
 */
class Sha256Hash extends DigestEngine {
   Sha256Hash() {
      super("SHA-256");
   }
}
