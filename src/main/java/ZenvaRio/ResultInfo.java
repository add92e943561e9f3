package ZenvaRio;

/**
 * What a query knows of its result while it reads: the link to the next page, if any.
 */
public class ResultInfo
{
  private volatile String nextLink;

  public String getNextLink()
  {
    return nextLink;
  }

  public void setNextLink(String nextLink)
  {
    this.nextLink = nextLink;
  }
}
