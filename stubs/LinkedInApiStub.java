import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the LinkedIn Ads REST API and its OAuth token endpoint, for local runs and
 * tests. The ad and sign-in services are not rebuilt: it serves the elements kept in a JSON data
 * file for each resource path, pages them by start/count with a next link, answers 401 without a
 * bearer token, honours query tunneling (POST with X-HTTP-Method-Override: GET) and hands out
 * random tokens. It does not evaluate the API's filter syntax (search=, accounts=List(...), ...);
 * such parameters are only logged. Requests under /license/ go to LicenseServerStub, which refuses
 * them all. Every request is printed to stdout and kept in requests().
 */
public class LinkedInApiStub {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final JsonNode data;
    private final LicenseServerStub licenseServer = new LicenseServerStub();
    private final List<String> requests = new ArrayList<>();

    private LinkedInApiStub(int port, Path dataFile) throws IOException {
        data = JSON.readTree(dataFile.toFile());
        // Binds to the loopback address only, so unlike the real API it can be reached only from
        // the same machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on the given port (0 picks a free one) with the elements of dataFile. */
    public static LinkedInApiStub start(int port, Path dataFile) throws IOException {
        LinkedInApiStub stub = new LinkedInApiStub(port, dataFile);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The logged request lines so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/linkedin-data.json");
        LinkedInApiStub stub = start(port, dataFile);
        System.out.println("LinkedIn API stand-in listening on http://localhost:" + stub.getPort());
        Thread.currentThread().join(); // runs until killed
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String target = exchange.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery);
        boolean tunneled = method.equals("POST")
                && "GET".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log(method + " " + target + (tunneled ? " " + body : ""));

        try {
            if (path.startsWith("/license/")) {
                licenseServer.handle(exchange);
            } else if (method.equals("POST") && path.equals("/oauth/v2/accessToken")) {
                token(exchange, formParams(body));
            } else if (tunneled) {
                get(exchange, path, body);
            } else if (method.equals("GET")) {
                get(exchange, path, rawQuery == null ? "" : rawQuery);
            } else {
                send(exchange, 405, error(405, "Method " + method + " is not served by the stand-in."));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(400, "Bad request: " + e.getMessage()));
        }
    }

    /** Serves one page of the elements stored for path (or the keyed results of a batch resource); query is the raw query string. */
    private void get(HttpExchange exchange, String path, String query) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-blank bearer value is accepted, whereas the real API rejects tokens it did not
        // issue or that have expired.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            send(exchange, 401, error(401, "Missing or invalid bearer token."));
            return;
        }
        JsonNode elements = data.get(path);
        if (elements == null) {
            send(exchange, 404, error(404, "No resource found at " + path + "."));
            return;
        }
        if (elements.isObject()) { // a batch resource: its entities by key, unpaged
            // Every stored entity is returned whatever keys the request names, whereas the real
            // API returns only the requested ones.
            send(exchange, 200, JSON.createObjectNode().set("results", elements));
            return;
        }
        Map<String, String> params = formParams(query);
        int total = elements.size();
        int start = Integer.parseInt(params.getOrDefault("start", "0"));
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : total;

        ObjectNode answer = JSON.createObjectNode();
        ArrayNode page = answer.putArray("elements");
        for (int i = start; i < Math.min(start + count, total); i++) {
            page.add(elements.get(i));
        }
        ObjectNode paging = answer.putObject("paging");
        paging.put("start", start).put("count", count).put("total", total);
        ArrayNode links = paging.putArray("links");
        if (count > 0 && start + count < total) {
            links.addObject().put("rel", "next").put("href", path + "?" + withStart(query, start + count));
        }
        send(exchange, 200, answer);
    }

    /** The raw query with its start parameter set to start (appended when absent), order kept. */
    private static String withStart(String query, int start) {
        List<String> parts = new ArrayList<>();
        boolean replaced = false;
        for (String part : query.split("&")) {
            if (part.startsWith("start=")) {
                parts.add("start=" + start);
                replaced = true;
            } else if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        if (!replaced) {
            parts.add("start=" + start);
        }
        return String.join("&", parts);
    }

    /** The OAuth token endpoint: authorization_code and refresh_token grants. */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String grantType = form.get("grant_type");
        List<String> required;
        if ("authorization_code".equals(grantType)) {
            required = List.of("code", "redirect_uri", "client_id", "client_secret");
        } else if ("refresh_token".equals(grantType)) {
            required = List.of("refresh_token", "client_id", "client_secret");
        } else {
            send(exchange, 400, oauthError("Unsupported or missing grant_type: " + grantType));
            return;
        }
        for (String name : required) {
            // Only the presence of each parameter is checked, never its value, so any code, client
            // id or secret gets tokens, unlike the real endpoint.
            if (form.get(name) == null || form.get(name).isEmpty()) {
                send(exchange, 400, oauthError("Missing required parameter: " + name));
                return;
            }
        }
        ObjectNode answer = JSON.createObjectNode();
        // The tokens are random and never stored, and get never compares a bearer token against
        // them.
        answer.put("access_token", randomToken());
        answer.put("expires_in", 5184000);
        answer.put("refresh_token", randomToken());
        answer.put("refresh_token_expires_in", 31536000);
        send(exchange, 200, answer);
    }

    private static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Decodes a form body or query string; a name given twice keeps its first value. */
    private static Map<String, String> formParams(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : text.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private static ObjectNode error(int status, String message) {
        return JSON.createObjectNode().put("status", status).put("message", message);
    }

    private static ObjectNode oauthError(String description) {
        return JSON.createObjectNode().put("error", "invalid_request").put("error_description", description);
    }

    private synchronized void log(String line) {
        requests.add(line);
        System.out.println(line);
    }

    private static void send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
