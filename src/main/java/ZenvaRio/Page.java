package ZenvaRio;

/**
 * One page of records, with the size of the response it came in.
 */
public class Page
{
  private final DataRecord[] rows;
  private final int size;

  public Page(DataRecord[] rows, int size)
  {
    this.rows = rows;
    this.size = size;
  }

  public DataRecord[] getRows()
  {
    return rows;
  }

  public int getSize()
  {
    return size;
  }
}
