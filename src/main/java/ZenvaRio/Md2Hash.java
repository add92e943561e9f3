/*
 * DigestEngine over the single algorithm MD2, so finish yields a 16-byte hash.
 */
package ZenvaRio;

/**
 * MD2 (JDK).
 */
class Md2Hash extends DigestEngine {
   Md2Hash() {
      super("MD2");
   }
}
