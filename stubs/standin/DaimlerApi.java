package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Daimler vehicle API (envBaseServerUrl + "/daimler", the app's daimler VehicleApi), served under
 * /daimler. A request needs the app's X-MME-Application-Id (else HTTP 401). Its answers come from the garage of
 * the {@link VehicleBackend}:
 * <ul>
 * <li>GET /mm-rest/v1/vehicles/{FIN}: the vehicle's status: a connected vehicle, assigned (its user being the
 * master user) once it has been activated into a garage or its service on the portal ({@link ServiceActivation}).</li>
 * <li>GET /mm-rest/v1/vehicles/{FIN}/services: the MBFA service (id 40), ACTIVE once the vehicle or its service is
 * activated.</li>
 * <li>GET /mm-rest/v1/vehicles/{FIN}/dealers: the preferred dealer, the outlet that the user put for the vehicle;
 * 404 (code 1) if there is none.</li>
 * </ul>
 * A FIN that is not a VIN gets HTTP 400 with code 4. Errors are DaimlerBackendErrorDTOs (code, generalMessage,
 * technicalMessage, errorId).
 */
final class DaimlerApi implements HttpHandler {

    private static final Pattern VEHICLE = Pattern.compile("/mm-rest/v1/vehicles/([^/]+)(/services|/dealers)?");
    private static final String VIN = "[A-HJ-NPR-Z0-9]{17}";
    private static final int MBFA_SERVICE = 40;

    private int errorCount;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = VEHICLE.matcher(exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()));
        if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
            error(exchange, 404, 1, "no such resource");
            return;
        }
        if (exchange.getRequestHeaders().getFirst("X-MME-Application-Id") == null) {
            error(exchange, 401, 2, "X-MME-Application-Id is missing");
            return;
        }
        String vin = m.group(1);
        if (!vin.matches(VIN)) {
            error(exchange, 400, 4, vin + " is not a VIN");
            return;
        }
        String owner = VehicleBackend.owner(vin) != null ? VehicleBackend.owner(vin) : ServiceActivation.user(vin);
        if (m.group(2) == null) {
            JsonObject status = new JsonObject();
            status.addProperty("fin", vin);
            status.addProperty("vehicleConnectivityType", "CONNECT_VEHICLE");
            if (owner != null) {
                status.addProperty("userAssignmentRole", "MBC_VEHICLE_MASTERUSER");
            }
            status.addProperty("assigned", owner != null);
            StandInServer.reply(exchange, 200, "application/json", status.toString());
        } else if ("/services".equals(m.group(2))) {
            JsonObject service = new JsonObject();
            service.addProperty("serviceId", MBFA_SERVICE);
            service.addProperty("activationStatus", owner != null ? "ACTIVE" : "INACTIVE");
            JsonArray services = new JsonArray();
            services.add(service);
            StandInServer.reply(exchange, 200, "application/json", services.toString());
        } else {
            String outlet = VehicleBackend.outlet(vin);
            if (outlet == null || outlet.isEmpty()) {
                error(exchange, 404, 1, "no preferred dealer for " + vin);
                return;
            }
            JsonObject dealer = new JsonObject();
            dealer.addProperty("serviceDealerId", outlet);
            StandInServer.reply(exchange, 200, "application/json", dealer.toString());
        }
    }

    private synchronized void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("generalMessage", message);
        answer.addProperty("technicalMessage", exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + message);
        answer.addProperty("errorId", "E" + (++errorCount));
        StandInServer.reply(exchange, status, "application/json", answer.toString());
    }
}
