package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the MBFA backend's service initiation API (envBaseServerUrl + "/mbfa", the app's CheckServiceApi),
 * served under /mbfa. A request needs an access token that {@link SignIn} issued ("Authorization: Bearer ..."; else
 * HTTP 401) and the user's X-CIAM-ID. Answers are {@code {"code": .., "message": ..}} with the MBFABackendDTO codes.
 * <ul>
 * <li>GET /initiation/checkService?vin=..: code 0 if the vehicle was activated into the user's garage or the user
 * activated its service on the portal ({@link ServiceActivation}), else 2003 (service not active).</li>
 * <li>GET /initiation/confirmActivation?vin=..&amp;adapterID=..: puts the vehicle with its OBD adapter into the
 * user's garage (the {@link VehicleBackend}'s) and answers code 0; a vehicle already in this user's garage gets
 * HTTP 409 with code 1028, one in another user's garage HTTP 409 with code 1000.</li>
 * </ul>
 * A missing vin, adapterID or X-CIAM-ID gets HTTP 400 with code 6001, 6002 or 6003.
 */
final class MbfaApi implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (!"GET".equals(exchange.getRequestMethod())
                || !("/initiation/checkService".equals(path) || "/initiation/confirmActivation".equals(path))) {
            reply(exchange, 404, 404, "no such resource");
            return;
        }
        if (SignIn.user(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
            reply(exchange, 401, 401, "not signed in");
            return;
        }
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String user = exchange.getRequestHeaders().getFirst("X-CIAM-ID");
        String vin = query.get("vin");
        if (vin == null || vin.isEmpty()) {
            reply(exchange, 400, 6001, "vin is missing");
        } else if (user == null || user.isEmpty()) {
            reply(exchange, 400, 6003, "X-CIAM-ID is missing");
        } else if (path.endsWith("/checkService")) {
            if (user.equals(VehicleBackend.owner(vin)) || user.equals(ServiceActivation.user(vin))) {
                reply(exchange, 200, 0, "service is active");
            } else {
                reply(exchange, 200, 2003, "service is not active");
            }
        } else {
            String adapter = query.get("adapterID");
            if (adapter == null || adapter.isEmpty()) {
                reply(exchange, 400, 6002, "adapterID is missing");
                return;
            }
            synchronized (VehicleBackend.class) {
                String owner = VehicleBackend.owner(vin);
                if (user.equals(owner)) {
                    reply(exchange, 409, 1028, "vehicle is already in the garage");
                } else if (owner != null) {
                    reply(exchange, 409, 1000, "vehicle is in another user's garage");
                } else {
                    VehicleBackend.activate(user, vin, adapter);
                    reply(exchange, 200, 0, "service activated");
                }
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        StandInServer.reply(exchange, status, "application/json", answer.toString());
    }
}
