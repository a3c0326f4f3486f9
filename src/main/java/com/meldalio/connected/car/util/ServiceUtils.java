package com.meldalio.connected.car.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the recording service and the logbook.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * The current time in UTC as the logbook stores it, e.g. 2015-07-13T05:40:20Z (the form that the
     * export and the trip search parse and that the way point triggers copy from the trip).
     */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Whether Google Play services, which deliver the locations, can be used.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
