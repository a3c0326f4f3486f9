package com.ixtatia.mbfa.android.ui.trip;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The form in which the drivers logbook keeps the times of a trip, e.g. 2015-07-13T05:40:20Z (UTC).
 */
public final class DateFormatHolder {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateFormatHolder() {
    }
}
