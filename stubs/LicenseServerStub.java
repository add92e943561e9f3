import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server, for local runs and tests only. It is not a licence server: it
 * refuses every request with 403 and never accepts, activates or issues anything.
 * LinkedInApiStub hands it every request under /license/.
 */
public class LicenseServerStub implements HttpHandler {

    static final String REFUSAL =
            "{\"status\":403,\"message\":\"License request refused by the licence-server stand-in.\"}";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
