package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Carla backend of the diagnosis framework (envBaseServerUrl + envCarlaServiceUrl), served under
 * /carla: the session master key of an OBD adapter,
 * {@code POST /carla/tenants/{tenantId}/obdAdapters/{obdAdapterId}/smk} with {@code {"passKey": ...}}.
 * <p>
 * The key is derived from the adapter id and the pass key that the adapter presents (FNV-1a, 64 bit, of
 * "adapter:passKey", as 16 hex digits, the same derivation as the stand-in adapter device's). The first pass key
 * that a tenant's adapter presents is its key; an adapter that later presents another one is blocked: the answer
 * is HTTP 400 with the backend's error code 1027.
 * <p>
 * GET /carla/tenants/{tenantId}/obdAdapters/{obdAdapterId} answers the adapter's data (its state and vehicle).
 * <p>
 * The rest of /carla (registered users, their vehicles, images and the vehicles' status) is {@link VehicleBackend}'s.
 */
final class CarlaBackend implements HttpHandler {

    private static final Pattern SMK = Pattern.compile("/carla/tenants/([^/]+)/obdAdapters/([^/]+)/smk");
    private static final Pattern ADAPTER = Pattern.compile("/carla/tenants/([^/]+)/obdAdapters/([^/]+)");
    private static final int UNKNOWN_TENANT_ID = 1002;
    private static final int UNKNOWN_OBD_ADAPTER = 1001;
    private static final int BLOCKED_OBD_ADAPTER = 1027;
    private static final int INVALID_REQUEST = 201;

    private final Map<String, String> passKeys = new HashMap<String, String>();
    private final Set<String> blocked = new HashSet<String>();
    private final VehicleBackend vehicles = new VehicleBackend();

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final Matcher smk = SMK.matcher(exchange.getRequestURI().getPath());
        final Matcher adapterData = ADAPTER.matcher(exchange.getRequestURI().getPath());
        if ("GET".equals(exchange.getRequestMethod()) && adapterData.matches()) {
            adapterData(exchange, adapterData.group(1), adapterData.group(2));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !smk.matches()) {
            vehicles.handle(exchange);
            return;
        }
        String passKey;
        try {
            passKey = new JSONObject(StandInServer.body(exchange)).optString("passKey", "");
        } catch (JSONException e) {
            passKey = "";
        }
        final String adapter = smk.group(2);
        if (passKey.isEmpty()) {
            StandInServer.reply(exchange, 400, "application/json", error(INVALID_REQUEST, "passKey missing"));
            return;
        }
        final String known;
        synchronized (passKeys) {
            final String key = smk.group(1) + "/" + adapter;
            known = passKeys.containsKey(key) ? passKeys.get(key) : passKey;
            passKeys.put(key, known);
            if (!known.equals(passKey)) {
                blocked.add(key);
            }
        }
        if (!known.equals(passKey)) {
            StandInServer.reply(exchange, 400, "application/json", error(BLOCKED_OBD_ADAPTER, "obd adapter is blocked"));
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", "{\"smk\":\"" + sessionKey(adapter, passKey) + "\"}");
    }

    /**
     * The data of an OBD adapter: BLOCKED once it presented a wrong pass key, INSTALLED (with its vehicle) once it
     * was activated with a vehicle, INITIALIZED once it fetched its session key; 404 (code 1001) for an adapter that
     * did none of these.
     */
    private void adapterData(final HttpExchange exchange, final String tenant, final String adapter) throws IOException {
        if (!tenant.equals(System.getProperty("standin.tenant", "mbfa"))) {
            StandInServer.reply(exchange, 404, "application/json", error(UNKNOWN_TENANT_ID, "unknown tenant"));
            return;
        }
        final String key = tenant + "/" + adapter;
        final String vin = VehicleBackend.vehicleOf(adapter);
        final String state;
        synchronized (passKeys) {
            state = blocked.contains(key) ? "BLOCKED" : vin != null ? "INSTALLED" : passKeys.containsKey(key) ? "INITIALIZED" : null;
        }
        if (state == null) {
            StandInServer.reply(exchange, 404, "application/json", error(UNKNOWN_OBD_ADAPTER, "unknown obd adapter"));
            return;
        }
        final JSONObject data = new JSONObject();
        try {
            data.put("obdAdapterId", adapter);
            data.put("obdAdapterName", adapter);
            data.put("state", state);
            if (vin != null) {
                data.put("actualVehicleVin", vin);
                data.put("lastVehicleChangeTimestamp", VehicleBackend.activated(vin));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.reply(exchange, 200, "application/json", data.toString());
    }

    private static String sessionKey(final String adapter, final String passKey) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : (adapter + ":" + passKey).getBytes(StandInServer.UTF8)) {
            hash ^= b & 0xff;
            hash *= 0x100000001b3L;
        }
        return String.format("%016x", hash);
    }

    private static String error(final int code, final String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
