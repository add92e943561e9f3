/*
 * Fixes the SHA-3 engine at 512 bits; mode switching is inherited.
 */
package ZenvaRio;

/**
 * SHA3-512, or Keccak-512 in Keccak mode.
 */
class Sha3Hash512 extends Sha3Engine {
   Sha3Hash512() {
      super(512);
   }
}
