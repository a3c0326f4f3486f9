package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formatting of dates and durations in the styles of the app, and differences between dates.
 */
public final class DateUtils {

    /** The styles in which a date is shown. */
    public enum DateStyle {
        /** date, medium length */
        DEFAULT,
        /** date and time */
        FULL,
        /** time of day */
        TIME,
        /** hours and minutes */
        HOUR_MINUTE,
        /** date for a file name */
        FILENAME_SUFFIX,
        /** date and time for a file name */
        FILENAME_SUFFIX_FULL,
        /** date and time in a CSV export */
        COMPLETE_CSV,
        /** date and time relative to now, in words */
        WORDS,
        /** date relative to today, in words */
        WORDS_DATE_ONLY,
        /** day and month */
        DATE_NO_YEAR,
        /** weekday, day and month of a trip */
        TRIP_HEADER,
        /** weekday, day, month and year of a trip */
        TRIP_HEADER_WITH_YEAR
    }

    private DateUtils() {
    }

    public static String formatDate(Context context, Date date, DateStyle style) {
        // The locale comes from the resources' configuration, so the text follows the app's
        // language.
        final Locale locale = context.getResources().getConfiguration().locale;
        switch (style) {
            case FULL:
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
            case TIME:
            case HOUR_MINUTE:
                // TIME and HOUR_MINUTE share the 24-hour pattern, e.g. 14:05.
                return new SimpleDateFormat("HH:mm", locale).format(date);
            case FILENAME_SUFFIX:
                // Locale.US keeps digits and layout fixed whatever the app's language, so names
                // and exports sort and parse alike.
                return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
            case FILENAME_SUFFIX_FULL:
                return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
            case COMPLETE_CSV:
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
            case WORDS:
                // The text is relative to now and resolved to minutes, e.g. "5 minutes ago".
                // WORDS_DATE_ONLY below resolves to days, e.g. "Yesterday".
                return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
            case WORDS_DATE_ONLY:
                return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        android.text.format.DateUtils.DAY_IN_MILLIS).toString();
            case DATE_NO_YEAR:
                return new SimpleDateFormat("dd.MM.", locale).format(date);
            case TRIP_HEADER:
                return new SimpleDateFormat("EEEE, d. MMMM", locale).format(date);
            case TRIP_HEADER_WITH_YEAR:
                return new SimpleDateFormat("EEEE, d. MMMM yyyy", locale).format(date);
            case DEFAULT:
            default:
                // Unknown styles fall back to the medium date.
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
        }
    }

    /** @return the milliseconds from the first to the second date */
    public static long millisBetween(Date from, Date to) {
        // The result is negative when the second date is earlier.
        return to.getTime() - from.getTime();
    }

    /** @return the number of calendar days from the first to the second date */
    public static long daysBetween(Date from, Date to, Locale locale) {
        // Rounding absorbs daylight saving days of 23 or 25 hours: 23/24 rounds to 1.
        return Math.round((startOfDay(to, locale) - startOfDay(from, locale)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(Date date, Locale locale) {
        // Only the locale is given, so the default time zone decides where a day starts.
        final Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** @return today at the given hour and minute */
    public static Calendar timeOfDay(Integer hour, Integer minute) {
        final Calendar calendar = Calendar.getInstance();
        // Both arguments are unboxed and must be non-null.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** @return a duration as hours and minutes, e.g. "2h 18min" */
    public static String formatDuration(Context context, long millis) {
        // Negative durations show as 0min, and minutes are truncated. For example, 8,280,000 ms is
        // 138 minutes, shown as 2h 18min.
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.max(0, millis));
        final long hours = minutes / 60;
        return hours > 0 ? hours + "h " + (minutes % 60) + "min" : minutes + "min";
    }
}
