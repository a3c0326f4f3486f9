package com.ixtatia.mbfa.android.ui.common.utils;

/**
 * A date and time of day as calendar fields (month 1 to 12).
 */
public final class CalendarDate {

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int second;

    public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
