package com.ixtatia.mbfa.android.ui.trip;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The forms of the trips' dates: DATE_FORMAT is the one in which the drivers logbook keeps the times of a trip,
 * e.g. 2015-07-13T05:40:20Z (UTC).
 */
public final class DateFormatHolder {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    /** The time of day that the trip list shows, e.g. 07:40 (local time). */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);

    /** The form of the days of a search's date range, e.g. 2015-07-13 (local day). */
    public static final SimpleDateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateFormatHolder() {
    }
}
