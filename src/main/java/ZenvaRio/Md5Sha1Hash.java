/*
 * DigestEngine with two algorithms, both fed every block in the same order.
 */
package ZenvaRio;

/**
 * MD5 and SHA-1 of the same data, 36 bytes: the MD5 hash followed by the SHA-1 hash.
 */
class Md5Sha1Hash extends DigestEngine {
   Md5Sha1Hash() {
      super("MD5", "SHA-1");
   }
}
