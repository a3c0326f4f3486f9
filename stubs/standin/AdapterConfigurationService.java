package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the adapter configuration service (ACS) and its download repository that the
 * toolkit's adapter configuration talks to (served under /acc by {@link StandInServer}; the
 * toolkit's acc_endpoint_uri, and the app's envBaseServerUrl + envAccEndpoint, name /acc).
 * <ul>
 * <li>POST /acc with a configuration request (JSON: productID, groupID, deviceID,
 * thingID, version, externalID) answers where to download the configuration of that device, with
 * its version and external id; nothing to download if the device already has that version. A
 * thing id that is not a VIN gets HTTP 400 with ACS's error code for an invalid thing id.</li>
 * <li>POST /acc with a report (JSON with a status) takes the report and answers {}.</li>
 * <li>GET /acc/files/&lt;id&gt; serves a configuration file; 404 for an unknown one.</li>
 * </ul>
 * A device's configuration is made from its descriptor (product, group and thing id); its version
 * is a digest of that content. State is in memory.
 */
public final class AdapterConfigurationService implements HttpHandler {

    /** ACS error code: the thing id is invalid. */
    private static final long INVALID_THING_ID = 269134351L;
    private static final String VIN = "[A-HJ-NPR-Z0-9]{17}";

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals(exchange.getHttpContext().getPath()) && "POST".equals(method)) {
            JsonObject request = new JsonParser().parse(StandInServer.body(exchange)).getAsJsonObject();
            if (request.has("status")) {
                StandInServer.reply(exchange, 200, "application/json", "{}");
            } else {
                configuration(exchange, request);
            }
        } else if (path.contains("/files/") && "GET".equals(method)) {
            byte[] content = files.get(path.substring(path.lastIndexOf('/') + 1));
            if (content == null) {
                StandInServer.reply(exchange, 404, "text/plain", "no such configuration file");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, content.length);
                OutputStream out = exchange.getResponseBody();
                out.write(content);
                out.close();
            }
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "not found");
        }
    }

    private void configuration(HttpExchange exchange, JsonObject request) throws IOException {
        String thingId = text(request, "thingID");
        if (!thingId.matches(VIN)) {
            StandInServer.reply(exchange, 400, "application/json", "{\"errorCodes\":[" + INVALID_THING_ID + "]}");
            return;
        }
        String content = "productID=" + text(request, "productID") + "\ngroupID=" + text(request, "groupID")
                + "\nthingID=" + thingId + "\n";
        String version = digest(content);
        String externalId = thingId + "-" + version;
        JsonObject answer = new JsonObject();
        if (!(version.equals(text(request, "version")) && externalId.equals(text(request, "externalID")))) {
            files.put(externalId, content.getBytes(StandInServer.UTF8));
            answer.addProperty("uri", "https://" + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getHttpContext().getPath() + "/files/" + externalId);
            answer.addProperty("version", version);
            answer.addProperty("externalID", externalId);
        }
        StandInServer.reply(exchange, 200, "application/json", answer.toString());
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String digest(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandInServer.UTF8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02x", hash[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
