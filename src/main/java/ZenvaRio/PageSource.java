package ZenvaRio;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The queue the page buffer fills and the provider reads. After finish, poll gives null.
 */
public class PageSource
{
  private static final Page END = new Page(new DataRecord[0], 0);

  private final LinkedBlockingQueue<Page> pages;
  private volatile boolean closed;

  PageSource(int capacity)
  {
    pages = new LinkedBlockingQueue<Page>(Math.max(1, capacity));
  }

  void put(Page page)
    throws InterruptedException
  {
    pages.put(page);
  }

  void finish()
    throws InterruptedException
  {
    pages.put(END);
  }

  /**
   * The next page, or null at the end; waits timeoutMillis at most (-1: no limit).
   */
  public Page poll(int timeoutMillis)
    throws Exception
  {
    if (closed)
      return null;
    Page page = timeoutMillis < 0 ? pages.take() : pages.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    if (page == null)
      throw new QueryException("500", "Timed out after " + timeoutMillis + " ms waiting for the next page.");
    if (page == END)
    {
      pages.offer(END);
      return null;
    }
    return page;
  }

  public void close()
  {
    closed = true;
    pages.clear();
  }
}
