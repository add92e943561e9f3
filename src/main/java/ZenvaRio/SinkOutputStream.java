/*
 * Adapts a DataSink to OutputStream. Writes are forwarded with a false final flag, and close sends
 * an empty write flagged final, then closes the sink only if asked to at construction.
 */
package ZenvaRio;

import java.io.IOException;
import java.io.OutputStream;

class SinkOutputStream extends OutputStream {

    private DataSink   sink              = null;
    private boolean closeSinkOnClose = false;

    public SinkOutputStream(DataSink sink, boolean closeSinkOnClose) {
        this.sink = sink;
        this.closeSinkOnClose = closeSinkOnClose;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        sink.write(b, off, len, false);
    }

    @Override
    public void close() throws IOException {

        try {
            sink.write(ByteArrays.EMPTY, 0, 0, true);
        } catch (Exception ex) {
            throw new CodedException(ex);
        } finally {
            // Placed in finally so the sink is still closed when the final write fails; that
            // failure is rethrown as CodedException.
            if (closeSinkOnClose) {
                sink.close();
            }
        }
    }
}
