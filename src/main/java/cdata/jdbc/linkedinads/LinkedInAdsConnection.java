/*
 * Supplies the provider's own statement class and procedure result set class to CoreConnection
 * through two overrides.
 */
package cdata.jdbc.linkedinads;

import ZenvaRio.ConnectionOptions;
import ZenvaRio.CoreConnection;
import ZenvaRio.ResultSetMetadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The Connection class for the LinkedInAds provider.
 */
public class LinkedInAdsConnection extends CoreConnection {

  /**
   * Package-private, so only code in this package, such as the driver, can create connections.
   */
  LinkedInAdsConnection(ConnectionOptions options) {
    super(options);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return new LinkedInAdsStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  protected ResultSet createProcedureResultSet(ResultSetMetadata metadata) throws SQLException {
    return new LinkedInAdsSPResultSet(metadata, this);
  }
}
