// Stand-in for Play services' FusedLocationProviderApi: hands on to android.location.LocationManager (the newest last
// known location of the enabled providers; GPS updates at the requested interval, delivered on the main thread).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Each listener maps to its LocationManager delegate so that removal can find it; a repeated
 * request replaces the earlier registration.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        Location newest = null;
        LocationManager manager = manager(client);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener delegate = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Only the interval is used: priority and fastest interval are ignored, and updates always
        // come from GPS with no minimum distance, unlike the fused provider, which chooses its
        // sources by priority.
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, delegate, Looper.getMainLooper());
        listeners.put(listener, delegate);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener delegate = listeners.remove(listener);
        if (delegate != null) {
            manager(client).removeUpdates(delegate);
        }
    }
}
