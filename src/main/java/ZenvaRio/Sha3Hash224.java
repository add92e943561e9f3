/*
 * Fixes the SHA-3 engine at 224 bits; mode switching is inherited.
 */
package ZenvaRio;

/**
 * SHA3-224, or Keccak-224 in Keccak mode.
 */
class Sha3Hash224 extends Sha3Engine {
   Sha3Hash224() {
      super(224);
   }
}
