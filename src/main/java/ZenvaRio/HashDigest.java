/*
 * Adapts a family of digest engines to the MessageHasher interface. setAlgorithm picks an engine
 * by name and initializes it. update feeds bytes in blocks and finishes on the last one, and
 * getResult returns the hash captured then. setAlgorithm must run before update, reset or copy,
 * because each of them uses the engine field directly. copy clones the engine state so a partly
 * hashed message can continue separately, but only for five engine types.
 */
package ZenvaRio;

public class HashDigest implements MessageHasher {
   private DigestEngine digest;
   /**
    * Empty until a last block is processed, and it keeps the previous hash across reset, since
    * reset only reinitializes the engine.
    */
   private byte[] result = new byte[0];

   @Override
   public void setAlgorithm(String algorithm) throws HashException {
      // Names match ignoring case, and most algorithms accept a hyphenated and a plain spelling,
      // so SHA-256 and sha256 both select Sha256Hash.
      String algorithmLowerCase = algorithm.toLowerCase();
      // Each negated test falls through to the next name, and an engine is built in the else of
      // the test that names it; for example sha-384 passes the sha1, md, sha224 and sha256 tests
      // and lands in the else that builds Sha384Hash.
      if (!algorithmLowerCase.equals("sha1") && !algorithmLowerCase.equals("sha-1")) {
         if (algorithmLowerCase.equals("md2")) {
            this.digest = new Md2Hash();
         } else if (algorithmLowerCase.equals("md4")) {
            this.digest = new Md4Hash();
         } else if (algorithmLowerCase.equals("md5")) {
            this.digest = new Md5Hash();
         } else if (algorithmLowerCase.equals("md5sha1")) {
            this.digest = new Md5Sha1Hash();
         } else if (!algorithmLowerCase.equals("sha224") && !algorithmLowerCase.equals("sha-224")) {
            if (!algorithmLowerCase.equals("sha256") && !algorithmLowerCase.equals("sha-256")) {
               if (!algorithmLowerCase.equals("sha384") && !algorithmLowerCase.equals("sha-384")) {
                  if (!algorithmLowerCase.equals("sha512") && !algorithmLowerCase.equals("sha-512")) {
                     if (!algorithmLowerCase.equals("sha512/224") && !algorithmLowerCase.equals("sha-512/224")) {
                        if (!algorithmLowerCase.equals("sha512/256") && !algorithmLowerCase.equals("sha-512/256")) {
                           // ripemd160, ripemd-160 and md160 all select Ripemd160Hash.
                           if (!algorithmLowerCase.equals("ripemd160") && !algorithmLowerCase.equals("ripemd-160") && !algorithmLowerCase.equals("md160")) {
                              if (!algorithmLowerCase.equals("sha3_224") && !algorithmLowerCase.equals("sha3-224")) {
                                 if (!algorithmLowerCase.equals("sha3_256") && !algorithmLowerCase.equals("sha3-256")) {
                                    if (!algorithmLowerCase.equals("sha3_384") && !algorithmLowerCase.equals("sha3-384")) {
                                       if (!algorithmLowerCase.equals("sha3_512") && !algorithmLowerCase.equals("sha3-512")) {
                                          // The keccak names reuse the SHA-3 engines with keccak
                                          // mode switched on, while the sha3 names above never
                                          // call setKeccakMode.
                                          if (algorithmLowerCase.equals("keccak224")) {
                                             this.digest = new Sha3Hash224();
                                             ((Sha3Hash224)this.digest).setKeccakMode(true);
                                          } else if (algorithmLowerCase.equals("keccak256")) {
                                             this.digest = new Sha3Hash256();
                                             ((Sha3Hash256)this.digest).setKeccakMode(true);
                                          } else if (algorithmLowerCase.equals("keccak384")) {
                                             this.digest = new Sha3Hash384();
                                             ((Sha3Hash384)this.digest).setKeccakMode(true);
                                          } else if (algorithmLowerCase.equals("keccak512")) {
                                             this.digest = new Sha3Hash512();
                                             ((Sha3Hash512)this.digest).setKeccakMode(true);
                                          } else if (algorithmLowerCase.equals("shake256")) {
                                             this.digest = new Shake256Hash();
                                          } else if (algorithmLowerCase.equals("shake128")) {
                                             this.digest = new Shake128Hash();
                                          } else {
                                             // Any name not matched by now throws HashException,
                                             // and the assignment below is skipped, so the
                                             // previous engine stays in place, or null on a first
                                             // call.
                                             if (!algorithmLowerCase.equals("blake2b")) {
                                                throw new HashException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
                                             }

                                             this.digest = new Blake2bHash();
                                          }
                                       } else {
                                          this.digest = new Sha3Hash512();
                                       }
                                    } else {
                                       this.digest = new Sha3Hash384();
                                    }
                                 } else {
                                    this.digest = new Sha3Hash256();
                                 }
                              } else {
                                 this.digest = new Sha3Hash224();
                              }
                           } else {
                              this.digest = new Ripemd160Hash();
                           }
                        } else {
                           this.digest = new Sha512t256Hash();
                        }
                     } else {
                        this.digest = new Sha512t224Hash();
                     }
                  } else {
                     this.digest = new Sha512Hash();
                  }
               } else {
                  this.digest = new Sha384Hash();
               }
            } else {
               this.digest = new Sha256Hash();
            }
         } else {
            this.digest = new Sha224Hash();
         }
      } else {
         this.digest = new Sha1Hash();
      }

      // Every engine selected above is initialized here before it is used.
      this.digest.init();
   }

   @Override
   public void update(byte[] b, int offset, int length, boolean lastBlock) throws HashException {
      // Only a call with lastBlock true finishes the engine and stores the hash; earlier calls
      // just process their bytes, so the last block must be flagged for a result to exist.
      if(lastBlock) {
         this.digest.finish(b, offset, length);
         this.result = this.digest.getHash();
      } else {
         this.digest.process(b, offset, length, null, 0);
      }
   }

   @Override
   public void reset() throws HashException {
      // Reinitializes only the engine; result still holds the last hash until the next final
      // block.
      this.digest.init();
   }

   @Override
   public byte[] getResult() {
      // Returns the stored array itself, so a caller that changes it changes what later getResult
      // calls return.
      return this.result;
   }

   @Override
   public MessageHasher copy() throws EngineException {
      // The copy starts with an empty result and receives only a cloned engine; the original's
      // result is not carried over.
      HashDigest hashDigest = new HashDigest();
      
      try {
         // Only Md5Hash, Sha1Hash, Sha256Hash, Sha512Hash and Ripemd160Hash engines can be copied;
         // any other engine, or an unset one, ends in an EngineException.
         if(this.digest instanceof Md5Hash) {
            hashDigest.digest = (DigestEngine)this.digest.clone();
         } else if(this.digest instanceof Sha1Hash) {
            hashDigest.digest = (DigestEngine)this.digest.clone();
         } else if(this.digest instanceof Sha256Hash) {
            hashDigest.digest = (DigestEngine)this.digest.clone();
         } else if(this.digest instanceof Sha512Hash) {
            hashDigest.digest = (DigestEngine)this.digest.clone();
         } else {
            if (!(this.digest instanceof Ripemd160Hash)) {
               throw new EngineException("Cannot create hash algorithm.");
            }

            hashDigest.digest = (DigestEngine)this.digest.clone();
         }

         return hashDigest;
      } catch (Exception e) {
         // This also wraps the type-check EngineException thrown above, so callers always get an
         // EngineException whose cause is the first failure.
         throw new EngineException(e);
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegates to copy, so cloning has the same limits on engine type.
      return this.copy();
   }
}
