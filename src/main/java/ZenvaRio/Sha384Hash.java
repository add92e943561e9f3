/*
 * Binds the digest engine to the SHA-384 algorithm name; nothing else.
 */
package ZenvaRio;

/**
 * SHA-384 (JDK).
 */
class Sha384Hash extends DigestEngine {
   Sha384Hash() {
      super("SHA-384");
   }
}
