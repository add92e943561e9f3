/*
 * Runs the driver end to end through DriverManager against a local API server. The server starts
 * once from a JSON data file and records every request line it receives. Each query opens a fresh
 * connection whose BaseURL points at that server, so a test can check both the rows returned and
 * the exact requests the driver sent. The request log is shared by all tests and is cleared before
 * each one. Some tests clear it again between queries so that counts cover a single query.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The driver's jobs through DriverManager, against the LinkedIn API stand-in.
 */
class LinkedInAdsDriverTest {
  static LinkedInApiStub api;

  @BeforeAll
  static void start() throws Exception {
    // The port is read back through getPort when URLs are built, so it is not fixed here.
    api = LinkedInApiStub.start(0, Path.of("stubs/linkedin-data.json"));
  }

  @AfterAll
  static void stop() {
    api.stop();
  }

  @BeforeEach
  void clear() {
    api.clearRequests();
  }

  static String url(String extra) {
    // BaseURL comes first and the extra pairs follow. With an empty extra the URL ends in a bare
    // ;, which the driver skips, so the connection has no access token.
    return "jdbc:linkedinads:BaseURL=http://localhost:" + api.getPort() + ";" + extra;
  }

  static List<List<String>> query(String extra, String sql) throws SQLException {
    try (Connection connection = DriverManager.getConnection(url(extra));
         Statement statement = connection.createStatement();
         ResultSet rows = statement.executeQuery(sql)) {
      // Row 0 of the result holds the column names. Later rows hold every value as getString text,
      // read with JDBC's 1-based column indexes.
      List<List<String>> result = new ArrayList<>();
      List<String> names = new ArrayList<>();
      for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
        names.add(rows.getMetaData().getColumnName(i));
      }
      result.add(names);
      while (rows.next()) {
        List<String> row = new ArrayList<>();
        for (int i = 1; i <= names.size(); i++) {
          row.add(rows.getString(i));
        }
        result.add(row);
      }
      return result;
    }
  }

  static List<List<String>> query(String sql) throws SQLException {
    return query("OAuthAccessToken=token1", sql);
  }

  static String requests() {
    // Joined with newlines, so one contains check searches every request of the test and a failure
    // message shows them all.
    return String.join("\n", api.requests());
  }

  static SQLException fails(String extra, String sql) {
    // Returns the thrown SQLException so callers can check its message.
    return assertThrows(SQLException.class, () -> query(extra, sql));
  }

  static List<String> column(List<List<String>> rows, int index) {
    List<String> values = new ArrayList<>();
    // subList skips the header row, and index is 0-based, unlike JDBC columns.
    for (List<String> row : rows.subList(1, rows.size())) {
      values.add(row.get(index));
    }
    return values;
  }

  @Test
  void selectAccountsSendsSearchAndSortsById() throws Exception {
    // The Status equality is sent as a search parameter, and the descending order on Id gives 503,
    // 502, 501.
    List<List<String>> rows = query("SELECT Id, Name, Status FROM Accounts WHERE Status = 'ACTIVE' ORDER BY Id DESC");
    assertEquals(List.of("Id", "Name", "Status"), rows.get(0));
    assertEquals(List.of("503", "502", "501"), column(rows, 0));
    assertTrue(requests().contains("GET /rest/adAccounts?count=100&start=0&q=search&search=(status:(values:List(ACTIVE)))"), requests());

    // The API takes one sort field, so several are sorted here.
    assertEquals(List.of("2", "1"), column(query("SELECT Id, Name FROM Campaigns WHERE AdAccountId = '501' ORDER BY Name, Id"), 0));
    // The log is not cleared between the two queries, so this check covers the Accounts request as
    // well as the Campaigns one.
    assertFalse(requests().contains("sort="), requests());
  }

  @Test
  void campaignsExpandOverAccountsUnlessAdAccountIdIsGiven() throws Exception {
    // Without AdAccountId, campaigns are read for every account. Account 503 is asked but adds no
    // rows, which leaves 501, 501, 502, 502.
    List<List<String>> rows = query("SELECT * FROM Campaigns");
    assertEquals(4, rows.size() - 1);
    int group = rows.get(0).indexOf("CampaignGroup");
    int account = rows.get(0).indexOf("AdAccountId");
    assertEquals("601", rows.get(1).get(group));
    assertEquals(List.of("501", "501", "502", "502"), column(rows, account));
    assertTrue(requests().contains("/rest/adAccounts/503/adCampaigns"), requests());

    api.clearRequests();
    assertEquals(2, query("SELECT Id FROM Campaigns WHERE AdAccountId = '502'").size() - 1);
    // A given AdAccountId skips the account listing, leaving a single request for account 502's
    // campaigns.
    assertEquals(1, api.requests().size(), requests());
    assertTrue(requests().startsWith("GET /rest/adAccounts/502/adCampaigns?count=100&start=0&q=search"), requests());
  }

  @Test
  void conditionsTheApiCannotTakeCutRowsLocally() throws Exception {
    // These conditions trim the received rows. For example, OFFSET 1 with LIMIT 2 over 501, 502,
    // 503 keeps 502 and 503.
    assertEquals(List.of("502"), column(query("SELECT Id FROM Accounts WHERE Currency = 'EUR'"), 0));
    assertEquals(List.of("501", "503"), column(query("SELECT Id FROM Accounts WHERE NOT (Currency = 'EUR')"), 0));
    assertEquals(List.of("501", "503"), column(query("SELECT Id FROM Accounts WHERE Id IN ('501', '503')"), 0));
    assertEquals(List.of("502"), column(query("SELECT Id FROM Accounts WHERE Id > '501' AND Id < '503'"), 0));
    assertEquals(List.of("502", "503"), column(query("SELECT Id FROM Accounts LIMIT 2 OFFSET 1"), 0));
  }

  @Test
  void orIsCheckedOnEachRowAsWritten() throws Exception {
    assertEquals(List.of("1", "4"), column(query("SELECT Id FROM Campaigns WHERE Id = '1' OR Id = '4'"), 0));
    assertEquals(List.of("502", "503"), column(query("SELECT Id FROM Accounts WHERE Name = 'Stub Account Two' OR Id = '503'"), 0));
  }

  @Test
  void inListsOnColumnsTheRowsLackKeepTheRows() throws Exception {
    // An IN on a column the rows lack must not filter them away: all three Analytics rows and the
    // one AudienceCount row remain.
    assertEquals(3, query("SELECT Campaign, Clicks FROM Analytics WHERE Account IN ('501','502') AND Granularity = 'DAILY'").size() - 1);
    assertTrue(requests().contains("accounts=List(urn%3Ali%3AsponsoredAccount%3A501,urn%3Ali%3AsponsoredAccount%3A502)"), requests());
    assertEquals(List.of("250000"), column(query("SELECT TotalAudience FROM AudienceCount WHERE Gender = 'FEMALE' AND SeniorityId IN ('3','4')"), 0));
  }

  @Test
  void objectValuesComeBackAsJsonText() throws Exception {
    // Object-valued fields come back as their JSON text, while a plain string such as the Degrees
    // name comes back unchanged.
    assertEquals("{\"reference\":\"urn:li:share:7801\"}", query("SELECT Id, Content FROM Creatives").get(1).get(1));
    assertEquals("{\"localized\":{\"en_US\":\"Java\"}}", query("SELECT Id, Name FROM Skills").get(1).get(1));
    assertEquals("Bachelor of Science", query("SELECT Id, Name FROM Degrees").get(1).get(1));
  }

  @Test
  void pagingFollowsNextLinks() throws Exception {
    // With Pagesize=2, the three accounts take two requests, one at start 0 and one at start 2.
    assertEquals(3, query("OAuthAccessToken=t;Pagesize=2", "SELECT Id FROM Accounts").size() - 1);
    assertEquals(List.of("GET /rest/adAccounts?count=2&start=0&q=search", "GET /rest/adAccounts?count=2&start=2&q=search"), api.requests());
    api.clearRequests();
    assertEquals(List.of("501"), column(query("OAuthAccessToken=t;Pagesize=2", "SELECT Id FROM Accounts LIMIT 1"), 0));
    // LIMIT 1 is met by the first page, so no second request is made.
    assertEquals(1, api.requests().size(), requests());
  }

  @Test
  void analyticsSendsMetricsPivotDateRangeAndCampaigns() throws Exception {
    // Both campaign ids go in one request. All three returned rows belong to campaign 1, and the
    // usage day comes back with month and day unpadded.
    List<List<String>> rows = query("SELECT Campaign, Clicks, Impressions, UsageStartTime FROM Analytics WHERE Campaign IN ('1','2') AND ReportStartTime = '2024-01-01'");
    assertEquals(List.of("1", "1", "1"), column(rows, 0));
    assertEquals("12", rows.get(1).get(1));
    assertEquals("2024-1-2", rows.get(2).get(3));
    String request = requests();
    assertEquals(1, api.requests().size(), request);
    assertTrue(request.contains("campaigns=List(urn%3Ali%3AsponsoredCampaign%3A1,urn%3Ali%3AsponsoredCampaign%3A2)"), request);
    // The report start day is sent as separate day, month and year parts.
    assertTrue(request.contains("&dateRange=(start:(day:1,month:1,year:2024))"), request);
    // No Granularity was given, so MONTHLY is expected, with CAMPAIGN as the pivot.
    assertTrue(request.contains("&pivot=CAMPAIGN&timeGranularity=MONTHLY&q=analytics"), request);
    // fields lists the selected metrics in order, then dateRange for the time column, then
    // pivotValues. The second query below selects no time column and has no dateRange.
    assertTrue(request.contains("fields=clicks,impressions,dateRange,pivotValues"), request);

    // A metric whose name lies inside an earlier one is still asked for.
    api.clearRequests();
    query("SELECT Campaign, ApproximateUniqueImpressions, Impressions FROM Analytics WHERE Campaign = '1'");
    assertTrue(requests().contains("fields=approximateUniqueImpressions,impressions,pivotValues"), requests());
  }

  @Test
  void analyticsWithoutEntityFilterAsksForTheAccountsFirst() throws Exception {
    // With no account or campaign filter, the first request fetches the accounts and the second
    // names them in the accounts list.
    query("SELECT Clicks FROM Analytics");
    assertTrue(api.requests().get(0).startsWith("GET /rest/adAccounts?"), requests());
    assertTrue(api.requests().get(1).contains("&accounts=List(urn%3Ali%3AsponsoredAccount%3A501,"), requests());
  }

  @Test
  void analyticsTunnelsALongQueryAndNeedsAMetric() throws Exception {
    StringBuilder ids = new StringBuilder("'1'");
    // Builds 199 quoted ids, 1 through 199, to make a long analytics query.
    for (int i = 2; i < 200; i++) {
      ids.append(",'").append(i).append("'");
    }
    assertEquals(3, query("SELECT Campaign, Clicks FROM Analytics WHERE Campaign IN (" + ids + ")").size() - 1);
    // The request is logged as a POST to the analytics path, with the parameters following it
    // instead of a query string.
    assertTrue(requests().startsWith("POST /rest/adAnalytics &campaigns=List("), requests());
    // An Analytics query using SELECT * is refused with a message asking for a metric.
    assertTrue(fails("OAuthAccessToken=t", "SELECT * FROM Analytics").getMessage().contains("At least 1 metric"));
  }

  @Test
  void targetingFacetsBuildTheTargetingCriteria() throws Exception {
    // Two facets give one result row plus the header. Each facet becomes an or group inside one
    // include and list, with URNs URL-encoded, so (25,34) is sent as %2825%2C34%29.
    List<List<String>> rows = query("SELECT TotalAudience FROM AudienceCount WHERE Gender = 'FEMALE' AND AgeRange = '(25,34)'");
    assertEquals(2, rows.size());
    assertTrue(requests().contains("&targetingCriteria=(include:(and:List((or:(urn%3Ali%3AadTargetingFacet%3Agenders:List(urn%3Ali%3Agender%3AFEMALE))),"
        + "(or:(urn%3Ali%3AadTargetingFacet%3AageRanges:List(urn%3Ali%3AageRange%3A%2825%2C34%29))))))"), requests());
    api.clearRequests();
    // With only Account given, BudgetPricing sends default bid, campaign and match types and
    // targets both genders.
    query("SELECT * FROM BudgetPricing WHERE Account = '501'");
    assertTrue(requests().contains("bidType=CPM&campaignType=TEXT_AD&matchType=EXACT&q=criteriaV2"), requests());
    assertTrue(requests().contains("genders:List(urn%3Ali%3Agender%3AMALE,urn%3Ali%3Agender%3AFEMALE)"), requests());
    // A gender other than MALE or FEMALE fails with the not valid wording that TargetingValidator
    // uses.
    assertTrue(fails("OAuthAccessToken=t", "SELECT * FROM AudienceCount WHERE Gender = 'OTHER'").getMessage().contains("not valid"));
  }

  @Test
  void taxonomyTablesReadTheirV2Paths() throws Exception {
    // Each pair maps a table to the path its first request must start with. table[0] also labels a
    // failing assertion.
    String[][] tables = {{"Degrees", "/v2/degrees"}, {"FieldsOfStudy", "/v2/fieldsOfStudy"},
        {"Industries", "/v2/industryTaxonomyVersions/V2_7/industries"}, {"JobFunctions", "/v2/functions"},
        {"Locations", "/v2/countries"}, {"Seniorities", "/v2/seniorities"}, {"Skills", "/v2/skills"}, {"Titles", "/v2/titles"}};
    for (String[] table : tables) {
      api.clearRequests();
      assertEquals(3, query("SELECT * FROM " + table[0]).size() - 1, table[0]);
      assertTrue(requests().startsWith("GET " + table[1]), requests());
    }
  }

  @Test
  void accountLevelTablesReturnRows() throws Exception {
    for (String table : List.of("CampaignGroups", "Creatives", "Conversions", "Forms", "AdFormResponses", "ThirdPartyTracking",
        "CampaignRecommendations", "CampaignInsights", "Posts", "SocialActions")) {
      // A header-only result has size 1, so anything larger means at least one data row.
      assertTrue(query("SELECT * FROM " + table).size() > 1, table);
    }
  }

  @Test
  void errorsSurfaceAsSqlExceptions() {
    // An unknown table, an unknown column, a missing token and an INFORMATION_SCHEMA table each
    // fail with a message naming the cause. The empty extra drops the token, so 401 appears in the
    // message.
    assertTrue(fails("OAuthAccessToken=t", "SELECT * FROM Nothing").getMessage().contains("Nothing"));
    assertTrue(fails("OAuthAccessToken=t", "SELECT Nothing FROM Accounts").getMessage().contains("Unrecognized column Nothing"));
    assertTrue(fails("", "SELECT * FROM Accounts").getMessage().contains("401"));
    assertTrue(fails("OAuthAccessToken=t", "SELECT * FROM INFORMATION_SCHEMA.TABLES").getMessage().contains("is not supported"));
  }

  @Test
  void authorizationUrlIsBuiltWithTheDefaultScope() throws Exception {
    // Only a client id is set. The URL is built without contacting the server, with the redirect
    // address URL-encoded and the default scopes joined by %20.
    List<List<String>> rows = query("OAuthClientId=client1", "EXEC GetOAuthAuthorizationURL CallbackUrl = 'http://localhost:33333', State = 'abc'");
    assertEquals(List.of("URL"), rows.get(0));
    assertEquals("https://www.linkedin.com/oauth/v2/authorization?response_type=code&client_id=client1&redirect_uri=http%3A%2F%2Flocalhost%3A33333"
        + "&scope=r_basicprofile%20r_emailaddress%20r_organization_social%20rw_ads%20r_ads%20r_ads_reporting%20r_ads_leadgen_automation&state=abc", rows.get(1).get(0));
    assertTrue(api.requests().isEmpty());
    // Even with no arguments, EXEC returns the result set made by
    // LinkedInAdsConnection.createProcedureResultSet.
    try (Connection connection = DriverManager.getConnection(url("OAuthClientId=client1"));
         ResultSet result = connection.createStatement().executeQuery("EXEC GetOAuthAuthorizationURL")) {
      assertInstanceOf(cdata.jdbc.linkedinads.LinkedInAdsSPResultSet.class, result);
    }
  }

  @Test
  void tokensComeFromTheTokenEndpoint() throws Exception {
    String app = "OAuthClientId=client1;OAuthClientSecret=secret1";
    // The code exchange and the refresh both post to the token endpoint. ExpiresIn is compared as
    // text.
    List<List<String>> rows = query(app, "EXEC GetOAuthAccessToken AuthMode = 'WEB', Verifier = 'code1', CallbackUrl = 'http://localhost:33333'");
    assertEquals(List.of("OAuthAccessToken", "ExpiresIn"), rows.get(0));
    assertFalse(rows.get(1).get(0).isEmpty());
    assertEquals("5184000", rows.get(1).get(1));
    rows = query(app, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = 'refresh1'");
    assertNotEquals(rows.get(1).get(0), rows.get(1).get(1));
    assertEquals(List.of("POST /oauth/v2/accessToken", "POST /oauth/v2/accessToken"), api.requests());
    // A missing OAuthRefreshToken or Verifier fails with a message naming that parameter.
    assertTrue(fails(app, "EXEC RefreshOAuthAccessToken").getMessage().contains("OAuthRefreshToken"));
    assertTrue(fails(app, "EXEC GetOAuthAccessToken AuthMode = 'WEB'").getMessage().contains("Verifier"));
  }

  @Test
  void systemTablesAndProcedures() throws Exception {
    // Sys_Connect returns only a header but still makes one request, so it fails with 401 when no
    // token is set.
    assertEquals(1, query("SELECT * FROM Sys_Connect").size());
    assertEquals(1, api.requests().size());
    assertTrue(fails("", "SELECT * FROM Sys_Connect").getMessage().contains("401"));
    List<List<String>> rows = query("SELECT IndexName, ColumnName, TableName FROM Sys_Indexes WHERE TableName = 'Posts'");
    assertEquals(List.of(List.of("IndexName", "ColumnName", "TableName"), List.of("PrimaryKey", "Id", "Posts")), rows);
    // The lower-case spelling still finds the system table.
    assertEquals(1, query("SELECT * FROM sys_extensionColumns").size());
    assertEquals(1, query("EXEC SYS_CLEARMETADATACACHE").size());
    // The activation is refused and leaves no file at the given location.
    assertTrue(fails("OAuthAccessToken=t", "EXEC SYS_ACTIVATELICENSE ProductKey = 'x', FileLocation = 'target/license.txt'").getMessage().contains("refused"));
    assertFalse(java.nio.file.Files.exists(Path.of("target/license.txt")));
    assertTrue(fails("OAuthAccessToken=t", "EXEC NoSuchProcedure").getMessage().contains("NoSuchProcedure"));
  }
}
