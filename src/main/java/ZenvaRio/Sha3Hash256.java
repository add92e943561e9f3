/*
 * Fixes the SHA-3 engine at 256 bits; mode switching is inherited.
 */
package ZenvaRio;

/**
 * SHA3-256, or Keccak-256 in Keccak mode.
 */
class Sha3Hash256 extends Sha3Engine {
   Sha3Hash256() {
      super(256);
   }
}
