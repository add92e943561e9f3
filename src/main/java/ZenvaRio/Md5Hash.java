/*
 * DigestEngine over the single algorithm MD5, so finish yields a 16-byte hash.
 */
package ZenvaRio;

/**
 * MD5 (JDK).
 */
class Md5Hash extends DigestEngine {
   Md5Hash() {
      super("MD5");
   }
}
