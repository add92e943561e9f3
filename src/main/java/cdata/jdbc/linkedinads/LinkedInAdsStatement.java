/*
 * Gives the LinkedInAds provider a public JDBC Statement type built on CoreStatement, adding only
 * a constructor.
 */
package cdata.jdbc.linkedinads;

import ZenvaRio.CoreConnection;
import ZenvaRio.CoreStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * The Statement class for the LinkedInAds provider.
 */
public class LinkedInAdsStatement extends CoreStatement implements Statement {

  public LinkedInAdsStatement(CoreConnection connection, int resultSetType, int concurrency, int holdability) throws SQLException {
    // Passes the connection and the three JDBC result-set settings through, with a fixed 2 as the
    // second base-class argument.
    super(connection, 2, resultSetType, concurrency, holdability);
  }
}
