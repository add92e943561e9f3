/*
 * Binds the digest engine to the SHA-1 algorithm name; nothing else.
 */
package ZenvaRio;

/**
 * SHA-1 (JDK).
 */
class Sha1Hash extends DigestEngine {
   Sha1Hash() {
      super("SHA-1");
   }
}
