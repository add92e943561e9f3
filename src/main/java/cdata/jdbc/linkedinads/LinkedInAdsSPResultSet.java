/*
 * Gives the LinkedInAds provider a JDBC ResultSet type whose behaviour comes entirely from
 * CoreResultSet.
 */
package cdata.jdbc.linkedinads;

import ZenvaRio.ResultSetMetadata;
import ZenvaRio.CoreConnection;
import ZenvaRio.CoreResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ResultSet class for the LinkedInAds provider.
 */
public class LinkedInAdsSPResultSet extends CoreResultSet implements ResultSet {

  /**
   * Package-private, so only this package can create one; both arguments go unchanged to
   * CoreResultSet.
   */
  LinkedInAdsSPResultSet(ResultSetMetadata rsmd, CoreConnection connection) throws SQLException {
    super(rsmd, connection);
  }

}
