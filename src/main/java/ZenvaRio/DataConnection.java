/*
 * Builds, sends and checks the connection's HTTP requests through one shared client. newRequest
 * escapes and rebases the URL and adds the timeout and bearer token. send runs the request and
 * turns any non-2xx answer into a QueryException. executeRequest and postForm choose the method,
 * headers and how the body is read. The class also keeps per-connection string attributes and a
 * count of completed rows.
 */
package ZenvaRio;

import com.fasterxml.jackson.databind.JsonNode;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The connection to the API that runs requests and carries the connection attributes, such as
 * rows@next, the next-page link. Every request the driver sends goes through here; with BaseURL
 * set, it replaces the scheme and host of each request.
 */
public class DataConnection
{
  static final String API_URL = "https://api.linkedin.com";

  /**
   * One client serves every DataConnection in the JVM; HttpClient can be used concurrently, so the
   * connections share it.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();

  private final ConnectionOptions options;
  private final Map<String, String> attributes = new Hashtable<String, String>();
  /**
   * Only rowCompleted changes it and nothing here resets it, so it counts over the connection's
   * whole life.
   */
  private int rowsCompleted;

  public DataConnection(ConnectionOptions options)
  {
    this.options = options;
  }

  public String getAttribute(String name)
  {
    return attributes.get(name);
  }

  public void setAttribute(String name, String value)
  {
    // A Hashtable refuses null values, so null clears the attribute instead; getAttribute then
    // returns null, as for a name never set.
    if (value == null)
      attributes.remove(name);
    else
      attributes.put(name, value);
  }

  public void rowCompleted()
  {
    rowsCompleted++;
  }

  public int getRowsCompleted()
  {
    return rowsCompleted;
  }

  /**
   * Sends the request the parameters describe (url, requesttype, useProtocol, queryTunneling and
   * body) with the bearer token, and hands the answer to the handler.
   */
  public DataRecord[] executeRequest(JsonResultHandler handler, ConnectionOptions params)
    throws QueryException
  {
    HttpRequest.Builder builder = newRequest(params.get("url"));
    if (StringUtil.getBoolean(params.get("useProtocol"), false))
      builder.header("X-Restli-Protocol-Version", "2.0.0");
    // Only a POST with queryTunneling gets a body, sent as a form POST marked to be read as GET;
    // any other combination keeps the builder's default GET with no body.
    if ("post".equalsIgnoreCase(params.get("requesttype")) && StringUtil.getBoolean(params.get("queryTunneling"), false))
    {
      builder.header("X-HTTP-Method-Override", "GET").header("Content-Type", "application/x-www-form-urlencoded");
      builder.POST(HttpRequest.BodyPublishers.ofString(params.get("body")));
    }
    return handler.handle(send(builder), params);
  }

  /**
   * POSTs a form and returns the JSON answer.
   */
  JsonNode postForm(String url, String form)
    throws QueryException
  {
    HttpRequest.Builder builder = newRequest(url).header("Content-Type", "application/x-www-form-urlencoded");
    try
    {
      return JsonResultHandler.MAPPER.readTree(send(builder.POST(HttpRequest.BodyPublishers.ofString(form))));
    }
    catch (QueryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // A QueryException from send keeps its HTTP status; only a parse failure is reported as
      // "500".
      throw new QueryException("500", "The response is not valid JSON: " + StringUtil.describe(e), e);
    }
  }

  private HttpRequest.Builder newRequest(String url)
  {
    // Escaping comes first because URI.create, here and in resolveUrl, throws on raw spaces or
    // quotes.
    HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(resolveUrl(escape(url))));
    // A missing or unparsable Timeout becomes -1; zero or below sets no per-request timeout,
    // leaving the client's behaviour.
    int timeout = StringUtil.toInt(options.get("Timeout"), -1);
    if (timeout > 0)
      builder.timeout(Duration.ofSeconds(timeout));
    if (!StringUtil.isEmpty(options.get("OAuthAccessToken")))
      builder.header("Authorization", "Bearer " + options.get("OAuthAccessToken"));
    return builder;
  }

  /**
   * With BaseURL set, it replaces the scheme and host of the URL.
   */
  String resolveUrl(String url)
  {
    String base = options.get("BaseURL");
    if (StringUtil.isEmpty(base))
      return url;
    URI uri = URI.create(url);
    // Trailing slashes of the base are dropped before the raw path is appended, so a base ending
    // in "/api//" with path "/v2/me" and query "q=1" gives "/api/v2/me?q=1" with no double slash.
    return base.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
  }

  /**
   * Percent-encodes the characters a URI cannot hold as they are, such as the spaces of a plain
   * search value; what is already encoded stays.
   */
  private static String escape(String url)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8))
    {
      // Bytes are signed, so every byte of a multi-byte UTF-8 character is negative and gets
      // encoded: "é" becomes "%C3%A9" and a space "%20", while "%" passes, so an existing "%20" is
      // kept.
      if (b <= 32 || "\"<>\\^`{|}".indexOf(b) >= 0)
        sb.append('%').append(String.format("%02X", b & 0xff));
      else
        sb.append((char) b);
    }
    return sb.toString();
  }

  private String send(HttpRequest.Builder builder)
    throws QueryException
  {
    HttpResponse<String> response;
    try
    {
      response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }
    catch (Exception e)
    {
      // Transport failures, timeouts included, get code "500" because there is no HTTP status.
      throw new QueryException("500", "The request failed: " + StringUtil.describe(e), e);
    }
    // Integer division lets 200 through 299 pass; 404 gives 4 and fails.
    if (response.statusCode() / 100 != 2)
    {
      String message = response.body();
      try
      {
        JsonNode error = JsonResultHandler.MAPPER.readTree(message);
        // Prefers a "message" field, then "error_description", then the raw body; a body that is
        // not JSON fails to parse and stays as the message.
        message = error.has("message") ? error.get("message").asText() : error.path("error_description").asText(message);
      }
      catch (Exception ignored)
      {
      }
      // The status goes in as the code, so a 401 whose body has message "x" becomes code "401"
      // with "HTTP 401: x".
      throw new QueryException(String.valueOf(response.statusCode()), "HTTP " + response.statusCode() + ": " + message);
    }
    return response.body();
  }
}
