// Stand-in for Play services' LocationListener: receives the updates requested through FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
