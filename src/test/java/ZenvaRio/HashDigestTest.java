/*
 * Checks HashDigest under every algorithm name it accepts against the known digest of "abc". Each
 * message is fed one byte at a time from the padded buffer "xabcx", and only the final update
 * carries the last flag. Further tests check that copy carries the running state into an
 * independent MessageHasher. They also cover the errors for unknown names and for engines whose
 * state cannot be copied, and how reset treats the engine and the last result.
 */
package ZenvaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class HashDigestTest {
   static final String MD5 = "900150983cd24fb0d6963f7d28e17f72";
   static final String SHA1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
   static final String SHA256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
   static final String SHA512 = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
         + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";
   static final String RMD160 = "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc";

   // Published digests of "abc": names accepted by HashDigest, then the expected hash.
   static final String[][] VECTORS = {
      { "md2", "da853b0d3f88d99b30283a69e6ded6bb" },
      { "MD4", "a448017aaf21d8525fc10ae87aa6729d" },
      { "md5", MD5 },
      { "md5sha1", MD5 + SHA1 },
      { "sha1 SHA-1", SHA1 },
      { "sha224 sha-224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7" },
      { "sha256 SHA-256", SHA256 },
      { "sha384 sha-384", "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
            + "8086072ba1e7cc2358baeca134c825a7" },
      { "sha512 sha-512", SHA512 },
      { "sha512/224 sha-512/224", "4634270f707b6a54daae7530460842e20e37ed265ceee9a43e8924aa" },
      { "sha512/256 sha-512/256", "53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23" },
      { "ripemd160 RIPEMD-160 md160", RMD160 },
      { "sha3_224 sha3-224", "e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf" },
      { "sha3_256 sha3-256", "3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532" },
      { "sha3_384 sha3-384", "ec01498288516fc926459f58e2c6ad8df9b473cb0fc08c2596da7cf0e49be4b2"
            + "98d88cea927ac7f539f1edf228376d25" },
      { "sha3_512 sha3-512", "b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e"
            + "10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0" },
      { "keccak224", "c30411768506ebe1c2871b1ee2e87d38df342317300a9b97a95ec6a8" },
      { "keccak256", "4e03657aea45a94fc7d47ba826c8d667c0d1e6e33a64a036ec44f58fa12d6c45" },
      { "keccak384", "f7df1165f033337be098e7d288ad6a2f74409d7a60b49c36642218de161b1f99"
            + "f8c681e4afaf31a34db29fb763e3c28e" },
      { "keccak512", "18587dc2ea106b9a1563e32b3312421ca164c7f1f07bc922a9c83d77cea3a1e5"
            + "d0c69910739025372dc14ac9642629379540c17e2a65b19d77aa511a9d00bb96" },
      { "shake128", "5881092dd818bf5cf8a3ddb793fbcba74097d5c526a6d35f97b83351940f2cc8" },
      { "shake256", "483366601360a8771c6863080cc4114d8db44530f8f1e1ee4f94ea37e78b5739"
            + "d5a15bef186a5386c75744c0527e1faa9f8726e462a12a4feb06bd8801e751e4" },
      { "blake2b", "ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d1"
            + "7d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923" },
   };

   /**
    * The padding byte at each end means the digest of "abc" comes out right only if update honours
    * offset and length exactly.
    */
   static final byte[] ABC = "xabcx".getBytes(StandardCharsets.US_ASCII);

   /**
    * HexFormat.of() writes lowercase digits, which matches how the expected strings are written.
    */
   static String hex(byte[] b) {
      return HexFormat.of().formatHex(b);
   }

   @Test
   void hashesAMessageInPiecesWithEveryName() throws Exception {
      for (String[] v : VECTORS) {
         // Every space-separated alias in the first column must give the same digest, so any
         // spelling or case variant that reached another engine would fail here.
         for (String name : v[0].split(" ")) {
            HashDigest h = new HashDigest();
            h.setAlgorithm(name);
            // Offsets 1, 2 and 3 with length 1 feed a, b and c in turn; only the call with last
            // set to true finishes the digest.
            h.update(ABC, 1, 1, false);
            h.update(ABC, 2, 1, false);
            h.update(ABC, 3, 1, true);
            assertEquals(v[1], hex(h.getResult()), name);
         }
      }
   }

   @Test
   void copiesARunningDigest() throws Exception {
      for (String[] v : new String[][] { { "md5", MD5 }, { "sha-1", SHA1 }, { "sha-256", SHA256 },
            { "sha-512", SHA512 }, { "ripemd160", RMD160 } }) {
         HashDigest h = new HashDigest();
         h.setAlgorithm(v[0]);
         h.update(ABC, 1, 1, false);
         // Right after the copy, with nothing finished yet, the copy has an empty result.
         MessageHasher copy = h.copy();
         assertEquals(0, copy.getResult().length);
         // The original goes on with other data; the copy keeps the state it was given.
         h.update(ABC, 0, 1, true);
         // Offset 2 with length 2 feeds "bc", so the copy finishes "abc" from the "a" it
         // inherited. The original finishes "ax" instead, which is why its digest differs.
         copy.update(ABC, 2, 2, true);
         assertEquals(v[1], hex(copy.getResult()), v[0]);
         assertNotEquals(v[1], hex(h.getResult()));
      }
   }

   @Test
   void refusesUnknownNamesAndUncopyableEngines() throws Exception {
      HashDigest h = new HashDigest();
      h.setAlgorithm("sha256");
      HashException e = assertThrows(HashException.class, () -> h.setAlgorithm("SHA-999"));
      assertEquals("Could not create hash algorithm: \"SHA-999\" not supported.", e.getMessage());
      // The previous engine stays, and reset starts it again but keeps the last result.
      h.update(ABC, 0, 1, false);
      h.reset();
      // reset dropped the "x" fed before it, so offset 1 with length 3 alone gives the digest of
      // "abc".
      h.update(ABC, 1, 3, true);
      assertEquals(SHA256, hex(h.getResult()));
      h.reset();
      assertEquals(SHA256, hex(h.getResult()));
      h.setAlgorithm("sha3-256");
      // sha3-256 hashes correctly in the vector test, but its running state cannot be duplicated,
      // so both copy and clone raise EngineException.
      EngineException c = assertThrows(EngineException.class, h::copy);
      assertEquals("Cannot create hash algorithm.", c.getMessage());
      assertThrows(EngineException.class, h::clone);
   }
}
