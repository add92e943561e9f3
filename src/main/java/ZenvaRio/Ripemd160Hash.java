package ZenvaRio;

/**
 * RIPEMD-160 (Bouncy Castle).
 */
class Ripemd160Hash extends DigestEngine {
   Ripemd160Hash() {
      super("RIPEMD160");
   }
}
