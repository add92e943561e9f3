/*
 * Unchecked error for engine objects, made either from a message or by wrapping another throwable.
 */
package ZenvaRio;

/**
 * An engine object that cannot be created, copied or opened. Unchecked, so clone() can pass it on
 * as thrown.
 */
public class EngineException extends RuntimeException {
   public EngineException(String message) {
      super(message);
   }

   /**
    * Keeps the cause's message, so a wrapped EngineException reads as the original.
    */
   public EngineException(Throwable cause) {
      // Example: wrapping an exception whose message is "bad" gives "bad", not the cause's class
      // name in front of it.
      super(cause.getMessage(), cause);
   }
}
