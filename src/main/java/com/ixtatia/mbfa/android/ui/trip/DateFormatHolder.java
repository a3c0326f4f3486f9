package com.ixtatia.mbfa.android.ui.trip;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The form of the trip times as the drivers logbook stores them (UTC, e.g. 2015-07-13T05:40:20Z).
 */
public final class DateFormatHolder {

    public static final SimpleDateFormat DATE_FORMAT = createFormat();

    private DateFormatHolder() {
    }

    private static SimpleDateFormat createFormat() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
