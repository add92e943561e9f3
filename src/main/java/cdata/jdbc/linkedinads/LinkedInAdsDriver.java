/*
 * Registers itself with DriverManager when the class loads. For a matching URL, connect fills
 * ConnectionOptions from the Properties and then from the URL's semicolon-separated pairs, and
 * opens a LinkedInAdsConnection. For any other URL, connect returns null as the JDBC contract
 * requires, which lets DriverManager try other drivers.
 */
package cdata.jdbc.linkedinads;

import ZenvaRio.ConnectionOptions;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for the LinkedInAds provider: jdbc:linkedinads:Name=Value;Name=Value;... Names
 * are case-insensitive; the URL's pairs are read after the Properties.
 */
public class LinkedInAdsDriver implements Driver {

  static final String PREFIX = "jdbc:linkedinads:";

  static {
    try {
      DriverManager.registerDriver(new LinkedInAdsDriver());
    } catch (SQLException e) {
      // A failed registration fails class loading instead of leaving the driver unregistered
      // without notice.
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    ConnectionOptions options = new ConnectionOptions();
    if (info != null) {
      for (String name : info.stringPropertyNames()) {
        options.set(name, info.getProperty(name));
      }
    }
    // acceptsURL has already matched the prefix in any casing, so cutting PREFIX.length()
    // characters leaves only the pairs.
    for (String pair : url.substring(PREFIX.length()).split(";")) {
      int equals = pair.indexOf('=');
      // Only the first = splits a pair, so BaseURL=a=b keeps a=b as the value. Pairs with no name,
      // no =, or left empty by a trailing ; are skipped, and a value cannot contain ;.
      if (equals > 0) {
        options.set(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
      }
    }
    return new LinkedInAdsConnection(options);
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("This JDBC call is not supported by the driver.");
  }
}
