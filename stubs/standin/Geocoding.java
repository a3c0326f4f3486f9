package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the reverse geocoding service of the drivers logbook (GeocodingHelper, string resource
 * logbookGeocodingUrl). GET /geocode?lat=..&lng=.. answers the address of the nearest known place within one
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
