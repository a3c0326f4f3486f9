/*
 * Formats a Date as month-day, then 'T', then the time with milliseconds and no year, e.g.
 * 03-07T14:05:09.123.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    public static String format(final Date date) {
        return new SimpleDateFormat("MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(date);
    }
}
