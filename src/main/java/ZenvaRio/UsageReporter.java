/*
 * Writes FINE log lines only: for each page, the table, the byte count and the time passed in; for
 * each query, the bytes and the elapsed milliseconds.
 */
package ZenvaRio;

import java.util.logging.Logger;

/**
 * Logs how much each query read: each page as it comes, and the total at the end.
 */
public class UsageReporter
{
  private static final Logger LOG = Logger.getLogger(UsageReporter.class.getName());

  public static void reportPage(ConnectionOptions options, String tableName, int bytes, long timeMillis)
  {
    LOG.fine(tableName + ": page of " + bytes + " bytes at " + timeMillis);
  }

  public static void reportTotal(ConnectionOptions options, String name, int rows, long bytes, long startMillis)
  {
    // Elapsed time runs from startMillis to now, so a start of 1000 read at 1250 logs 250 ms.
    LOG.fine(name + ": " + bytes + " bytes in " + (System.currentTimeMillis() - startMillis) + " ms");
  }
}
