/*
 * Holds a connection's options and a cache of parsed scripts, and answers EXEC and the script
 * operations that are not REST selects. executeProcedure loads NAME.RSB and merges the EXEC
 * arguments with the script's defaults. It then runs the script's operation through runOperation
 * and shapes the returned name-value rows into the script's outputs. runOperation dispatches on
 * the operation name: a test request, listing indexes, clearing the cache, installing a licence,
 * or the OAuth steps in executeOperation.
 */
package ZenvaRio;

import com.fasterxml.jackson.databind.JsonNode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's state: its options and its cache of parsed scripts. It runs the procedures and
 * the operations of the scripts that are not REST selects.
 */
public class ConnectionContext
{
  /**
   * Authorization endpoint; executeOperation appends the query parameters to it to form the
   * returned URL.
   */
  static final String AUTHORIZATION_URL = "https://www.linkedin.com/oauth/v2/authorization";
  /**
   * Token endpoint that receives the form posts of both token operations.
   */
  static final String TOKEN_URL = "https://www.linkedin.com/oauth/v2/accessToken";
  /**
   * The licence server; this host never resolves, so only a BaseURL reaches a server at all.
   */
  static final String LICENSE_URL = "https://license.invalid/license/activate";

  private final ConnectionOptions options;
  /**
   * Keys are upper-case file names. Hashtable synchronizes each call and rejects null keys and
   * values.
   */
  private final Map<String, MetadataItem> metadataCache = new Hashtable<String, MetadataItem>();

  public ConnectionContext(ConnectionOptions options)
  {
    this.options = options;
  }

  public ConnectionOptions getOptions()
  {
    return options;
  }

  /**
   * The parsed script of a file name such as ACCOUNTS.RSD, or null when there is none.
   */
  public MetadataItem getMetadata(String fileName)
    throws MetadataException
  {
    // Upper-casing the key lets "accounts.rsd" and "ACCOUNTS.RSD" share one cache entry.
    String key = fileName.toUpperCase();
    MetadataItem item = metadataCache.get(key);
    if (item == null)
    {
      String script = LinkedInAdsSchemas.getLinkedInAds().getDefinition(key);
      // A missing script is not cached, so every later call for that name looks it up again.
      if (script == null)
        return null;
      // The item's name is the file name as the caller gave it, minus the extension, so
      // "accounts.rsd" gives "accounts".
      item = new MetadataItem(fileName.substring(0, fileName.lastIndexOf('.')), script);
      metadataCache.put(key, item);
    }
    return item;
  }

  public void clearMetadataCache()
  {
    metadataCache.clear();
  }

  /**
   * Runs EXEC name: the script name.RSB with the EXEC arguments as inputs (a script default where
   * one is not given; a required input must be given), its outputs as the result.
   */
  public ResultSetMetadata executeProcedure(ExecuteStatement statement)
    throws Exception
  {
    MetadataItem item = getMetadata(statement.getProcedureName() + ".RSB");
    if (item == null)
      throw QueryErrors.create("500", "Procedure {0} not found.", statement.getProcedureName());
    // Keys are case-insensitive, so an argument named "tablename" satisfies an input named
    // "TableName".
    Map<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    inputs.putAll(statement.getArguments());
    for (ColumnDefinition input : item.getInputs())
    {
      // A default fills only an argument that is absent; an argument given as empty text stays
      // empty.
      if (!inputs.containsKey(input.getName()) && input.getAttribute("default") != null)
        inputs.put(input.getName(), input.getAttribute("default"));
      // Checked after the defaults are applied, so a required input with a default passes. An
      // input given as "" that is marked required still throws, even when it has a default.
      if (StringUtil.isEmpty(inputs.get(input.getName())) && StringUtil.getBoolean(input.getAttribute("required"), false))
        throw QueryErrors.create("500", "The input {0} of {1} is required.", input.getName(), item.getName());
    }
    ResultSetMetadata result = new ResultSetMetadata(item.getOutputs());
    for (Map<String, String> row : runOperation(item, inputs))
    {
      Object[] values = new Object[item.getOutputs().size()];
      // Values follow the order of the outputs; an output missing from the operation's row becomes
      // null.
      for (int i = 0; i < values.length; i++)
        values[i] = row.get(item.getOutputs().get(i).getName());
      result.addRow(values);
    }
    return result;
  }

  /**
   * Runs the op of a script that is not a REST select, with its inputs; gives its rows.
   */
  public List<Map<String, String>> runOperation(MetadataItem item, Map<String, String> inputs)
    throws Exception
  {
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    // A new DataConnection for each call, built from this connection's options.
    DataConnection data = new DataConnection(options);
    switch (item.getOperation())
    {
      case "linkedinadsadoTestConnection":
        ConnectionOptions params = new ConnectionOptions();
        // Requests the first path that resourcePaths gives for accounts and discards the answer.
        // Success means no exception was thrown, and no rows are returned.
        params.set("url", DataConnection.API_URL + "/rest/" + AdsResourceBuilder.resourcePaths("accounts", 1)[0]);
        params.set("useProtocol", "true");
        params.set("repeatelementxpath", "/json/elements");
        data.executeRequest(new JsonResultHandler(), params);
        break;
      case "coreListIndexes":
        for (String name : LinkedInAdsSchemas.getLinkedInAds().getTableNames())
        {
          // Drops the last four characters, the ".RSD" extension of table scripts.
          String table = name.substring(0, name.length() - 4);
          // With no TableName input every table script is listed; scripts with other extensions
          // are skipped.
          if (name.endsWith(".RSD") && (inputs.get("TableName") == null || StringUtil.isSame(table, inputs.get("TableName"))))
            rows.addAll(listIndexes(getMetadata(name)));
        }
        break;
      case "coreClearMetadataCache":
        clearMetadataCache();
        break;
      case "coreInstallLicense":
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> input : inputs.entrySet())
          form.append(parameter(input.getKey(), input.getValue()));
        // Each parameter starts with "&", so the first character is dropped: "&a=1&b=2" becomes
        // "a=1&b=2". An empty form stays empty.
        JsonNode license = data.postForm(LICENSE_URL, form.substring(Math.min(1, form.length())));
        // Writes the response as JSON text to FileLocation, replacing any file already there.
        Files.writeString(Path.of(inputs.get("FileLocation")), license.toString());
        break;
      case "linkedinadsadoExecuteOperation":
        // The script's operationName parameter picks the OAuth step, and that step's single row is
        // the result.
        rows.add(executeOperation(item.getParameters().get("operationName"), inputs, data));
        break;
      default:
        // Any other operation name is reported as an error instead of returning no rows.
        throw QueryErrors.create("500", "The operation {0} is not supported.", item.getOperation());
    }
    return rows;
  }

  /**
   * A row for each key column of the table.
   */
  private static List<Map<String, String>> listIndexes(MetadataItem table)
  {
    // One row per column whose key attribute is true. Catalog, schema, index name and flags are
    // fixed values, and only the column and table names vary.
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    for (ColumnDefinition column : table.getColumns())
    {
      if (StringUtil.getBoolean(column.getAttribute("key"), false))
      {
        Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        row.put("IndexName", "PrimaryKey");
        row.put("ColumnName", column.getName());
        row.put("CatalogName", "LinkedInAds");
        row.put("SchemaName", "LinkedInAds");
        row.put("TableName", table.getName());
        row.put("IsUnique", "true");
        row.put("IsPrimary", "true");
        row.put("Type", "3");
        row.put("SortOrder", "A");
        rows.add(row);
      }
    }
    return rows;
  }

  /**
   * The OAuth procedures: the authorization URL is built here; the tokens come from the token
   * endpoint.
   */
  private Map<String, String> executeOperation(String operationName, Map<String, String> inputs, DataConnection data)
    throws Exception
  {
    Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    // Built before the branch, so even the authorization URL needs OAuthClientId to be set.
    String client = parameter("client_id", required("OAuthClientId"));
    if (StringUtil.isSame(operationName, "GetOAuthAuthorizationURL"))
    {
      // Empty inputs add nothing, so redirect_uri and state may be left out. A Scope of "a,b" is
      // sent as "a b", encoded.
      row.put("URL", AUTHORIZATION_URL + "?response_type=code" + client + parameter("redirect_uri", inputs.get("CallbackUrl"))
        + parameter("scope", inputs.get("Scope").replace(',', ' ')) + parameter("state", inputs.get("State")));
      return row;
    }
    String form;
    if (StringUtil.isSame(operationName, "GetOAuthAccessToken"))
    {
      // Only the WEB flow is accepted, and it needs the verifier taken from the callback.
      if (!StringUtil.isSame(inputs.get("AuthMode"), "WEB") || StringUtil.isEmpty(inputs.get("Verifier")))
        throw QueryErrors.create("500", "GetOAuthAccessToken takes AuthMode WEB with the Verifier from the callback URL.");
      form = "grant_type=authorization_code" + parameter("code", inputs.get("Verifier")) + parameter("redirect_uri", inputs.get("CallbackUrl"));
    }
    else if (StringUtil.isSame(operationName, "RefreshOAuthAccessToken"))
      form = "grant_type=refresh_token" + parameter("refresh_token", inputs.get("OAuthRefreshToken"));
    else
      throw QueryErrors.create("500", "The operation {0} is not supported.", operationName);
    // Both grants send the client id and the required client secret after their own grant fields.
    JsonNode token = data.postForm(TOKEN_URL, form + client + parameter("client_secret", required("OAuthClientSecret")));
    // path combined with asText(null) gives null for a field the response lacks, instead of
    // throwing.
    row.put("OAuthAccessToken", token.path("access_token").asText(null));
    row.put("OAuthRefreshToken", token.path("refresh_token").asText(null));
    row.put("ExpiresIn", token.path("expires_in").asText(null));
    return row;
  }

  /**
   * "&name=value", URL-encoded; nothing when there is no value.
   */
  private static String parameter(String name, String value)
  {
    // parameter("state", "x y") gives "&state=" followed by the encoded "x y"; a null or empty
    // value gives "".
    return StringUtil.isEmpty(value) ? "" : "&" + name + "=" + StringUtil.encodeUrl(value);
  }

  private String required(String property)
    throws MetadataException
  {
    // An option that is unset and one set to empty text both count as missing.
    if (StringUtil.isEmpty(options.get(property)))
      throw QueryErrors.create("500", "The connection property {0} is required.", property);
    return options.get(property);
  }
}
