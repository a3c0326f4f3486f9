package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vehicle backend of the diagnosis framework (envBaseServerUrl + envCarlaServiceUrl, under /carla,
 * beside {@link CarlaBackend}'s session master keys): the registered users and their vehicles, the vehicles' images
 * and the vehicles' diagnosed status. The garage that it keeps in memory is also what the MBFA API ({@link MbfaApi})
 * adds activated vehicles to and what the Daimler API ({@link DaimlerApi}) reports on.
 * <ul>
 * <li>GET /registeredUsers/{user}: the user's tenant ({@code standin.tenant}, by default the app's envFrameworkTenantId
 * "mbfa") and vehicles (each with its VIN, OBD adapter id and the data last put for it).</li>
 * <li>PUT /registeredUsers/{user}/vehicles/{vin}: keeps the vehicle data sent; 404 (code 1003, unknown VIN) for a
 * vehicle that is not in the user's garage (vehicles come in by their activation).</li>
 * <li>DELETE /registeredUsers/{user}/vehicles/{vin}: takes the vehicle out of the garage; 404 if it isn't there.</li>
 * <li>PUT /registeredUsers/{user}/vehicles/{vin}/images: keeps the image sent, answers its {@code imageLink}, the
 * path under which GET serves it (404, code 1031, for an unknown one); DELETE drops the vehicle's images.</li>
 * <li>POST /v2/tenants/{tenant}/vehicles/{vin}/status: keeps a diagnosis (a JSON object) of the vehicle; GET with
 * {@code filter=last} answers the last one kept (an empty list if none). A vehicle in no garage gets 404 (code
 * 1003), another tenant 404 (code 1002).</li>
 * </ul>
 * Errors are answered as {@code {"code": .., "message": ..}}.
 */
final class VehicleBackend implements HttpHandler {

    /** The backend's error codes (the framework's BackendProblemMapper). */
    private static final int INVALID_REQUEST = 1000;
    private static final int UNKNOWN_TENANT_ID = 1002;
    private static final int UNKNOWN_VIN = 1003;
    private static final int UNKNOWN_BINARY_RESOURCE = 1031;

    private static final Pattern USER = Pattern.compile("/registeredUsers/([^/]+)");
    private static final Pattern VEHICLE = Pattern.compile("/registeredUsers/([^/]+)/vehicles/([^/]+)");
    private static final Pattern IMAGES = Pattern.compile("/registeredUsers/([^/]+)/vehicles/([^/]+)/images");
    private static final Pattern IMAGE = Pattern.compile("/images/.+");
    private static final Pattern STATUS = Pattern.compile("/v2/tenants/([^/]+)/vehicles/([^/]+)/status");

    /** The garages: user -> VIN -> vehicle data (vin and obdAdapterId among them). */
    private static final Map<String, Map<String, JsonObject>> GARAGES = new HashMap<String, Map<String, JsonObject>>();
    /** The images: path -> [content type, bytes]. */
    private static final Map<String, Object[]> IMAGE_FILES = new HashMap<String, Object[]>();
    /** The diagnoses: tenant/VIN -> diagnoses in the order they came. */
    private static final Map<String, List<JsonObject>> DIAGNOSES = new HashMap<String, List<JsonObject>>();

    /** When each vehicle was activated (ms). */
    private static final Map<String, Long> ACTIVATED = new HashMap<String, Long>();

    private static int imageCount;

    /** The user who has the vehicle in the garage, or null. */
    static synchronized String owner(String vin) {
        for (Map.Entry<String, Map<String, JsonObject>> garage : GARAGES.entrySet()) {
            if (garage.getValue().containsKey(vin)) {
                return garage.getKey();
            }
        }
        return null;
    }

    /** The OBD adapter of an activated vehicle, or null. */
    static synchronized String adapter(String vin) {
        String owner = owner(vin);
        return owner == null ? null : GARAGES.get(owner).get(vin).get("obdAdapterId").getAsString();
    }

    /** The activated vehicle that has the OBD adapter, or null. */
    static synchronized String vehicleOf(String obdAdapterId) {
        for (Map<String, JsonObject> garage : GARAGES.values()) {
            for (JsonObject vehicle : garage.values()) {
                if (obdAdapterId.equals(vehicle.get("obdAdapterId").getAsString())) {
                    return vehicle.get("vin").getAsString();
                }
            }
        }
        return null;
    }

    /** When the vehicle was activated (ms). */
    static synchronized long activated(String vin) {
        return ACTIVATED.get(vin);
    }

    /** The outlet (preferred dealer) that the vehicle's user put for it, or null. */
    static synchronized String outlet(String vin) {
        String owner = owner(vin);
        JsonElement outlet = owner == null ? null : GARAGES.get(owner).get(vin).get("outletId");
        return outlet == null || outlet.isJsonNull() ? null : outlet.getAsString();
    }

    /** Puts an activated vehicle with its adapter into the user's garage. */
    static synchronized void activate(String user, String vin, String obdAdapterId) {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("vin", vin);
        vehicle.addProperty("obdAdapterId", obdAdapterId);
        garage(user).put(vin, vehicle);
        ACTIVATED.put(vin, System.currentTimeMillis());
    }

    private static Map<String, JsonObject> garage(String user) {
        Map<String, JsonObject> garage = GARAGES.get(user);
        if (garage == null) {
            garage = new LinkedHashMap<String, JsonObject>();
            GARAGES.put(user, garage);
        }
        return garage;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String method = exchange.getRequestMethod();
        Matcher m;
        synchronized (VehicleBackend.class) {
            if ((m = USER.matcher(path)).matches() && "GET".equals(method)) {
                user(exchange, m.group(1));
            } else if ((m = VEHICLE.matcher(path)).matches() && ("PUT".equals(method) || "DELETE".equals(method))) {
                vehicle(exchange, method, m.group(1), m.group(2));
            } else if ((m = IMAGES.matcher(path)).matches() && ("PUT".equals(method) || "DELETE".equals(method))) {
                images(exchange, method, m.group(1), m.group(2));
            } else if (IMAGE.matcher(path).matches() && "GET".equals(method) && !IMAGE_FILES.containsKey(path)) {
                error(exchange, 404, UNKNOWN_BINARY_RESOURCE, "no image " + path);
            } else if (IMAGE.matcher(path).matches() && "GET".equals(method)) {
                Object[] image = IMAGE_FILES.get(path);
                byte[] bytes = (byte[]) image[1];
                exchange.getResponseHeaders().set("Content-Type", (String) image[0]);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            } else if ((m = STATUS.matcher(path)).matches() && ("POST".equals(method) || "GET".equals(method))) {
                status(exchange, method, m.group(1), m.group(2));
            } else {
                error(exchange, 404, 404, "no such resource");
            }
        }
    }

    private static void user(HttpExchange exchange, String user) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("tenantId", System.getProperty("standin.tenant", "mbfa"));
        JsonArray vehicles = new JsonArray();
        for (JsonObject vehicle : garage(user).values()) {
            vehicles.add(vehicle);
        }
        answer.add("vehicles", vehicles);
        StandInServer.reply(exchange, 200, "application/json", answer.toString());
    }

    private static void vehicle(HttpExchange exchange, String method, String user, String vin) throws IOException {
        JsonObject vehicle = garage(user).get(vin);
        if (vehicle == null) {
            error(exchange, 404, UNKNOWN_VIN, "vehicle " + vin + " is not in the garage of " + user);
            return;
        }
        if ("DELETE".equals(method)) {
            garage(user).remove(vin);
        } else {
            for (Map.Entry<String, JsonElement> field : new JsonParser().parse(StandInServer.body(exchange)).getAsJsonObject().entrySet()) {
                if (!"vin".equals(field.getKey()) && !"obdAdapterId".equals(field.getKey())) {
                    vehicle.add(field.getKey(), field.getValue());
                }
            }
        }
        StandInServer.reply(exchange, 200, "application/json", "{}");
    }

    private static void images(HttpExchange exchange, String method, String user, String vin) throws IOException {
        JsonObject vehicle = garage(user).get(vin);
        if (vehicle == null) {
            error(exchange, 404, UNKNOWN_VIN, "vehicle " + vin + " is not in the garage of " + user);
            return;
        }
        if (vehicle.has("imageLink")) {
            IMAGE_FILES.remove(vehicle.get("imageLink").getAsString());
            vehicle.remove("imageLink");
        }
        if ("PUT".equals(method)) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String link = "/images/" + user + "/" + vin + "/" + (++imageCount) + (type != null && type.contains("png") ? ".png" : ".jpg");
            IMAGE_FILES.put(link, new Object[] {type == null ? "image/jpeg" : type, bytes(exchange.getRequestBody())});
            vehicle.addProperty("imageLink", link);
            JsonObject answer = new JsonObject();
            answer.addProperty("imageLink", link);
            StandInServer.reply(exchange, 200, "application/json", answer.toString());
        } else {
            StandInServer.reply(exchange, 200, "application/json", "{}");
        }
    }

    private static void status(HttpExchange exchange, String method, String tenant, String vin) throws IOException {
        if (!tenant.equals(System.getProperty("standin.tenant", "mbfa"))) {
            error(exchange, 404, UNKNOWN_TENANT_ID, "unknown tenant " + tenant);
            return;
        }
        if (owner(vin) == null) {
            error(exchange, 404, UNKNOWN_VIN, "vehicle " + vin + " is in no garage");
            return;
        }
        List<JsonObject> diagnoses = DIAGNOSES.get(vin);
        if ("POST".equals(method)) {
            JsonElement diagnosis = new JsonParser().parse(StandInServer.body(exchange));
            if (!diagnosis.isJsonObject()) {
                error(exchange, 400, INVALID_REQUEST, "a diagnosis is a JSON object");
                return;
            }
            if (diagnoses == null) {
                diagnoses = new ArrayList<JsonObject>();
                DIAGNOSES.put(vin, diagnoses);
            }
            diagnoses.add(diagnosis.getAsJsonObject());
            StandInServer.reply(exchange, 200, "application/json", "{}");
            return;
        }
        if (!"last".equals(StandInServer.form(exchange.getRequestURI().getRawQuery()).get("filter"))) {
            error(exchange, 400, INVALID_REQUEST, "filter=last is the only filter");
            return;
        }
        JsonArray answer = new JsonArray();
        if (diagnoses != null && !diagnoses.isEmpty()) {
            answer.add(diagnoses.get(diagnoses.size() - 1));
        }
        StandInServer.reply(exchange, 200, "application/json", answer.toString());
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        StandInServer.reply(exchange, status, "application/json", answer.toString());
    }
}
