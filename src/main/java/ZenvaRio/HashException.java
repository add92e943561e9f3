/*
 * Checked, so callers of init and setAlgorithm must declare or handle it.
 */
package ZenvaRio;

/**
 * A hash algorithm that cannot be chosen or run.
 */
public class HashException extends Exception {
   public HashException(String message) {
      super(message);
   }
}
