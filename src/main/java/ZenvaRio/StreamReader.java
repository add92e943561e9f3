/*
 * Reader that registers itself with the given registry when constructed; runReader reads the
 * stream and ignores any IOException.
 */
package ZenvaRio;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader
  extends BaseStreamReader
{
  public StreamReader(InputStream stream, StreamRegistry registry, int bufferSize, int readTimeout, boolean silent)
  {
    super(stream, registry, bufferSize, readTimeout, silent);
    registry.register(this);
  }
  
  public void runReader()
  {
    try
    {
      read();
    }
    catch (IOException ignored) {}
  }
}
