/*
 * DigestEngine over the single algorithm MD4, so finish yields a 16-byte hash.
 */
package ZenvaRio;

/**
 * MD4 (Bouncy Castle).
 */
class Md4Hash extends DigestEngine {
   Md4Hash() {
      super("MD4");
   }
}
