/*
 * Each write covers bytes offset to offset+length-1 of data, and either method may fail with
 * IOException.
 */
package ZenvaRio;

import java.io.IOException;

/**
 * Receives data in blocks; the block flagged last ends the data.
 */
interface DataSink {

    void write(byte[] data, int offset, int length, boolean last) throws IOException;

    void close() throws IOException;
}
