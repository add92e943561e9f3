package ZenvaRio;

import java.util.List;

/**
 * Hands a query's result out page by page.
 */
public interface PageProvider
{
  boolean next()
    throws Exception;

  Page getCurrentPage()
    throws MetadataException;

  String getTableName()
    throws Exception;

  List<MetadataItem> getMetadata()
    throws Exception;

  List<MetadataItem> getResultMetadata()
    throws Exception;

  ResultInfo getResultInfo()
    throws Exception;

  Exception getException();

  void close()
    throws Exception;

  /**
   * Hands on the link to the next page (null after the last page) for the next request.
   */
  default void setPagingState(String nextLink)
    throws QueryException
  {
    try
    {
      getResultInfo().setNextLink(nextLink);
    }
    catch (QueryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new QueryException("500", StringUtil.describe(e), e);
    }
  }
}
