package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the reverse geocoding services: that of the drivers logbook (GeocodingHelper, string resource
 * logbookGeocodingUrl, under /geocode) and that of the app (LocationUtils, geocodingRequestUrl, under /maps, see
 * {@link #addressComponents}). GET /geocode?lat=..&lng=.. answers the address of the nearest known place within one
 * kilometre as JSON (streetAddress, postalCode, addressLocality, addressRegion, addressCountry), or 404 when no
 * known place is that near. The known places are held in memory; a test or a run by hand adds them with place(..).
 */
public final class Geocoding implements HttpHandler {

    private static final double MAX_METERS = 1000;

    private static final List<String[]> PLACES = new ArrayList<String[]>();

    /** Adds a known place: its position and its address. */
    public static synchronized void place(double latitude, double longitude, String streetAddress, String postalCode,
            String locality, String region, String country) {
        PLACES.add(new String[] {String.valueOf(latitude), String.valueOf(longitude), streetAddress, postalCode,
                locality, region, country});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        if (exchange.getHttpContext().getPath().startsWith("/maps")) {
            addressComponents(exchange, query.get("latlng"));
            return;
        }
        String[] nearest;
        try {
            nearest = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "text/plain", "lat and lng are needed");
            return;
        }
        if (nearest == null) {
            StandInServer.reply(exchange, 404, "text/plain", "no known place near");
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", "{\"streetAddress\":" + quote(nearest[2])
                + ",\"postalCode\":" + quote(nearest[3]) + ",\"addressLocality\":" + quote(nearest[4])
                + ",\"addressRegion\":" + quote(nearest[5]) + ",\"addressCountry\":" + quote(nearest[6]) + "}");
    }

    /**
     * The app's reverse geocoding (LocationUtils, string resource geocodingRequestUrl):
     * GET /maps/api/geocode/json?latlng=lat,lng&amp;language=.. answers {@code {"status": "OK", "results": [{
     * "address_components": [{"long_name": .., "types": [..]}, ..]}]}} for the nearest known place (street number
     * and route split from its street address, postal code, locality, region, country), status ZERO_RESULTS if
     * none is near, INVALID_REQUEST without coordinates.
     */
    private static void addressComponents(HttpExchange exchange, String latlng) throws IOException {
        String[] nearest;
        try {
            String[] position = latlng.split(",");
            nearest = nearest(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 200, "application/json", "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
            return;
        }
        if (nearest == null) {
            StandInServer.reply(exchange, 200, "application/json", "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
            return;
        }
        String street = nearest[2] == null ? "" : nearest[2].trim();
        String number = street.replaceFirst("^.*?\\s+(\\d+\\s*[a-zA-Z]?)$", "$1");
        StringBuilder components = new StringBuilder();
        if (!number.equals(street)) {
            component(components, number, "street_number");
            street = street.substring(0, street.length() - number.length()).trim();
        }
        component(components, street, "route");
        component(components, nearest[3], "postal_code");
        component(components, nearest[4], "locality");
        component(components, nearest[5], "administrative_area_level_1");
        component(components, nearest[6], "country");
        StandInServer.reply(exchange, 200, "application/json",
                "{\"status\":\"OK\",\"results\":[{\"address_components\":[" + components + "]}]}");
    }

    private static void component(StringBuilder components, String name, String type) {
        if (components.length() > 0) {
            components.append(',');
        }
        components.append("{\"long_name\":").append(quote(name)).append(",\"types\":[\"").append(type).append("\"]}");
    }

    private static synchronized String[] nearest(double latitude, double longitude) {
        String[] nearest = null;
        double nearestMeters = MAX_METERS;
        for (String[] place : PLACES) {
            double meters = meters(latitude, longitude, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (meters <= nearestMeters) {
                nearest = place;
                nearestMeters = meters;
            }
        }
        return nearest;
    }

    /** Great-circle distance (haversine) in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
