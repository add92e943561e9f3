/*
 * Binds the digest engine to the SHA-512 algorithm name; nothing else.
 */
package ZenvaRio;

/**
 * SHA-512 (JDK).
 */
class Sha512Hash extends DigestEngine {
   Sha512Hash() {
      super("SHA-512");
   }
}
