package ZenvaRio;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a query's pages ahead on a thread of its own, through its loader, into a page source of
 * pageBufferSize pages.
 */
public class PageBuffer
{
  private final PageLoader loader;
  private final QueryRequest queryRequest;
  private final PageSource source;
  private final ResultInfo resultInfo = new ResultInfo();
  private volatile Exception readError;
  private Thread thread;

  public PageBuffer(PageLoader loader, ConnectionOptions options, QueryRequest queryRequest, Hashtable parameters, QueryCursor cursor, ExecutionContext context, Object partitionId, int pageBufferSize)
  {
    this.loader = loader;
    this.queryRequest = queryRequest;
    this.source = new PageSource(pageBufferSize);
  }

  public void start()
  {
    thread = new Thread(() -> {
      try
      {
        for (Page page = loader.loadPage(resultInfo); page != null; page = loader.loadPage(resultInfo))
          source.put(page);
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (Exception e)
      {
        readError = e;
      }
      try
      {
        source.finish();
      }
      catch (InterruptedException e)
      {
        return;
      }
    }, "PageBuffer " + getTableName());
    thread.setDaemon(true);
    thread.start();
  }

  public PageSource getSource()
  {
    return source;
  }

  public String getTableName()
  {
    return queryRequest.getTableName();
  }

  public List<MetadataItem> getResultMetadata()
  {
    return Collections.singletonList(queryRequest.getMetadataItem());
  }

  public ResultInfo getResultInfo()
  {
    return resultInfo;
  }

  public Exception getReadError()
  {
    return readError;
  }

  public Exception getException()
  {
    return readError;
  }

  public void close()
  {
    if (thread != null)
      thread.interrupt();
  }
}
