package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the dealer locator that the app's dealer pages (assets/dealer/dealer_search.html and
 * dealer_detail.html) ask, served under /dlc:
 * <ul>
 * <li>GET /dlc/dealers?sku=MBFA_DE&amp;q=..: the known dealers of the market that the sku names (its part after the
 * last '_') whose name, street, postal code or city holds q (any case), as a JSON array.</li>
 * <li>GET /dlc/dealers/{id}: that dealer, 404 if unknown.</li>
 * </ul>
 * A dealer is answered in the fields that the app's DealerJavaScriptHandler reads: id, formattedData (nameline1,
 * street, zip, city, contextSpecificPhone, email, links[0]) and geoRepresentation (gpsX = longitude,
 * gpsY = latitude). The pages are local files, so the answers allow any origin. The known dealers are held in memory;
 * a test or a run by hand adds them with dealer(..).
 */
public final class DealerLocator implements HttpHandler {

    private static final List<JsonObject> DEALERS = new ArrayList<JsonObject>();

    /** Adds a known dealer of the given market (country code). */
    public static synchronized void dealer(String id, String market, String name, String street, String zip, String city,
            String phone, String mail, String website, double latitude, double longitude) {
        JsonObject data = new JsonObject();
        data.addProperty("nameline1", name);
        data.addProperty("street", street);
        data.addProperty("zip", zip);
        data.addProperty("city", city);
        data.addProperty("contextSpecificPhone", phone);
        data.addProperty("email", mail);
        JsonArray links = new JsonArray();
        links.add(new JsonPrimitive(website));
        data.add("links", links);
        JsonObject geo = new JsonObject();
        geo.addProperty("gpsX", String.valueOf(longitude));
        geo.addProperty("gpsY", String.valueOf(latitude));
        JsonObject dealer = new JsonObject();
        dealer.addProperty("id", id);
        dealer.addProperty("market", market);
        dealer.add("formattedData", data);
        dealer.add("geoRepresentation", geo);
        DEALERS.add(dealer);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith("/dealers")) {
            StandInServer.reply(exchange, 404, "text/plain", "no such resource");
        } else if (path.startsWith("/dealers/")) {
            JsonObject dealer = find(path.substring("/dealers/".length()));
            if (dealer == null) {
                StandInServer.reply(exchange, 404, "text/plain", "no such dealer");
            } else {
                StandInServer.reply(exchange, 200, "application/json", dealer.toString());
            }
        } else {
            Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
            String sku = query.get("sku");
            if (sku == null) {
                StandInServer.reply(exchange, 400, "text/plain", "sku is needed");
                return;
            }
            StandInServer.reply(exchange, 200, "application/json",
                    search(sku.substring(sku.lastIndexOf('_') + 1), query.get("q")).toString());
        }
    }

    private static synchronized JsonObject find(String id) {
        for (JsonObject dealer : DEALERS) {
            if (dealer.get("id").getAsString().equals(id)) {
                return dealer;
            }
        }
        return null;
    }

    private static synchronized JsonArray search(String market, String text) {
        String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject dealer : DEALERS) {
            JsonObject data = dealer.getAsJsonObject("formattedData");
            String fields = (data.get("nameline1").getAsString() + " " + data.get("street").getAsString() + " "
                    + data.get("zip").getAsString() + " " + data.get("city").getAsString()).toLowerCase(Locale.ROOT);
            if (dealer.get("market").getAsString().equalsIgnoreCase(market) && fields.contains(wanted)) {
                found.add(dealer);
            }
        }
        return found;
    }
}
