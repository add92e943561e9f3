package ZenvaRio;

/**
 * Loads a query's pages one at a time.
 */
public interface PageLoader
{
  /**
   * The next page, or null after the last one. info carries the paging state handed on.
   */
  Page loadPage(ResultInfo info)
    throws Exception;
}
