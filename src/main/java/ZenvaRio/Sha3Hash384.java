/*
 * Fixes the SHA-3 engine at 384 bits; mode switching is inherited.
 */
package ZenvaRio;

/**
 * SHA3-384, or Keccak-384 in Keccak mode.
 */
class Sha3Hash384 extends Sha3Engine {
   Sha3Hash384() {
      super(384);
   }
}
