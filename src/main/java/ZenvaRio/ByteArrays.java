/*
 * Holds one shared zero-length byte array, so callers need not allocate their own.
 */
package ZenvaRio;

class ByteArrays {

    /** Shared empty array, e.g. for a final write that carries no data. */
    public static final byte[] EMPTY = new byte[0];
}
