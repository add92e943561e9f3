/*
 * Binds the digest engine to the SHA-224 algorithm name; nothing else.
 */
package ZenvaRio;

/**
 * SHA-224 (JDK).
 */
class Sha224Hash extends DigestEngine {
   Sha224Hash() {
      super("SHA-224");
   }
}
