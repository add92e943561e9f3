/*
 * Runs one SQL string over a JDBC connection and prints each result set it returns: a header line
 * of column names, one tab-separated line per row, then the row count. The outer loop walks the
 * statement's results in order. An update count or the end of results stops it, so only the
 * leading result sets are printed. Both command-line arguments are needed, or args[0] or args[1]
 * throws before anything runs.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Example host: runs one SQL statement through DriverManager and prints the column names and rows,
 * tab-separated. Arguments: the JDBC URL and the SQL statement.
 */
public class RunSql {
  public static void main(String[] args) throws Exception {
    try (Connection connection = DriverManager.getConnection(args[0]);
         Statement statement = connection.createStatement()) {
      // execute returns false when the first result is an update count or there is none, so such a
      // statement prints nothing.
      boolean more = statement.execute(args[1]);
      while (more) {
        ResultSet rows = statement.getResultSet();
        ResultSetMetaData columns = rows.getMetaData();
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= columns.getColumnCount(); i++) {
          line.append(i > 1 ? "\t" : "").append(columns.getColumnName(i));
        }
        System.out.println(line);
        int count = 0;
        while (rows.next()) {
          line.setLength(0);
          for (int i = 1; i <= columns.getColumnCount(); i++) {
            // A SQL NULL comes back from getString as null, and StringBuilder appends it as the
            // text null.
            line.append(i > 1 ? "\t" : "").append(rows.getString(i));
          }
          System.out.println(line);
          count++;
        }
        System.out.println("(" + count + " rows)");
        // getMoreResults closes the current result set and reports whether the next result is also
        // a result set. False ends the loop.
        more = statement.getMoreResults();
      }
    }
  }
}
