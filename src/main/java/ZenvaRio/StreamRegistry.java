/*
 * Records started stream readers in a list; register is synchronized, so several threads may add
 * readers at once.
 */
package ZenvaRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stream readers that have been started, in order of registration.
 */
public class StreamRegistry
{
  private final List<BaseStreamReader> readers = new ArrayList<BaseStreamReader>();
  
  public synchronized void register(BaseStreamReader reader)
  {
    readers.add(reader);
  }
}
