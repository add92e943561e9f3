/*
 * Contract for hashers fed in blocks: choose the algorithm, then feed blocks with update until one
 * is flagged last, and read getResult. reset begins again, and copy duplicates the running state.
 */
package ZenvaRio;

/**
 * A message digest fed in blocks: the last block finishes it and sets the result.
 */
public interface MessageHasher {
   void setAlgorithm(String algorithm) throws HashException;

   void update(byte[] b, int offset, int length, boolean lastBlock) throws HashException;

   void reset() throws HashException;

   byte[] getResult();

   MessageHasher copy() throws EngineException;
}
