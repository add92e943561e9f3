/*
 * Gives subclasses one blocking read loop over the stream they were built with. The registry is
 * only stored for the subclasses' own use. The loop ends at end of stream or when the time limit
 * is reached.
 */
package ZenvaRio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drains an input stream to its end in blocks of bufferSize bytes, such as the output of a child
 * process that must be read so the process does not stall. Unless silent, each block is echoed to
 * System.out as it arrives. A positive readTimeout (in milliseconds) ends reading once that much
 * time has passed since it began; the check runs between reads, so a read that blocks is not cut
 * short.
 */
public abstract class BaseStreamReader
{
  protected final InputStream stream;
  protected final StreamRegistry registry;
  private final int bufferSize;
  private final int readTimeout;
  private final boolean silent;
  
  protected BaseStreamReader(InputStream stream, StreamRegistry registry, int bufferSize, int readTimeout, boolean silent)
  {
    this.stream = stream;
    this.registry = registry;
    this.bufferSize = bufferSize;
    this.readTimeout = readTimeout;
    this.silent = silent;
  }
  
  protected void read()
    throws IOException
  {
    // One buffer per call, reused for every block that call reads.
    byte[] buffer = new byte[bufferSize];
    // The limit counts from here, before the first read starts.
    long start = System.currentTimeMillis();
    int n;
    while ((n = stream.read(buffer)) != -1)
    {
      if (!silent)
      {
        System.out.write(buffer, 0, n);
        System.out.flush();
      }
      // A readTimeout of 0 or less never stops the loop, so it runs to end of stream. With 5000,
      // the first block that arrives 5 s or more after the start ends reading.
      if ((readTimeout > 0) && (System.currentTimeMillis() - start >= readTimeout)) {
        // The stream is left open, and any bytes not yet read stay in it.
        break;
      }
    }
  }
}
