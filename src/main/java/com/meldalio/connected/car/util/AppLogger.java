package com.meldalio.connected.car.util;

import android.util.Log;

/**
 * The drivers logbook's logger: each line goes to the system log under its tag.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Lines are written when they are logged: nothing is held back to flush.
     */
    public static void flushLog() {
    }

    /**
     * The system log stays open: there is no log file to close.
     */
    public static void closeLog() {
    }
}
