/*
 * Reverse-geocodes a device location over HTTP: the latitude and longitude are appended as query
 * parameters to a base URL read from the app's string resources through LogbookService2's context,
 * the whole response body is parsed as one JSON object, and five of its keys are copied into a new
 * AddressModel. A non-200 status, an I/O error or an unparsable body is logged and gives null.
 */
package com.meldalio.connected.car.util;

import android.location.Location;

import com.ixtatia.mbfa.android.R;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.model.AddressModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reverse geocoding of trip locations: asks the geocoding service (string resource logbookGeocodingUrl)
 * for the address at a position.
 */
public final class GeocodingHelper {

    private GeocodingHelper() {
    }

    /**
     * @return the address at the location, or null if the service knows none or cannot be reached
     */
    public static AddressModel reverseGeocode(Location location) {
        AddressModel address = null;
        HttpURLConnection connection = null;
        try {
            // Coordinates use Double's default text form, so latitude 48.137 and longitude 11.575
            // give ?lat=48.137&lng=11.575.
            String url = LogbookService2.getContext().getString(R.string.logbookGeocodingUrl)
                    + "?lat=" + location.getLatitude() + "&lng=" + location.getLongitude();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at end of stream and decodes only after all chunks
                // are collected, so a UTF-8 character split across two chunks still decodes
                // correctly.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    body.write(buffer, 0, n);
                }
                in.close();
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // The model is created only after parsing succeeds, so a malformed body leaves
                // address null, while a 200 response with an empty object still yields a model
                // whose five fields are all null.
                address = new AddressModel();
                address.setStreetAddress(json.optString("streetAddress", null));
                address.setPostalCode(json.optString("postalCode", null));
                address.setAddressLocality(json.optString("addressLocality", null));
                address.setAddressRegion(json.optString("addressRegion", null));
                address.setAddressCountry(json.optString("addressCountry", null));
            } else {
                AppLogger.debug("GeocodingHelper", "reverseGeocode " + location + " - no address, HTTP " + connection.getResponseCode());
            }
        } catch (IOException e) {
            AppLogger.error("GeocodingHelper", "reverseGeocode " + location + " - " + e);
        } catch (JSONException e) {
            AppLogger.error("GeocodingHelper", "reverseGeocode " + location + " - " + e);
        } finally {
            // Runs on every path; connection is still null only if building the URL or opening the
            // connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return address;
    }
}
