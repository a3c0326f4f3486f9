/*
 * Picks Retrofit's REST log level: BASIC when the LIVE environment's name equals "live", otherwise
 * FULL.
 */
package com.ixtatia.mbfa.android.application.services;

import com.ixtatia.mbfa.android.application.Environment;

import retrofit.RestAdapter.LogLevel;

/**
 * Provides environment specific log level
 */

public final class LogLevelProvider {

    public static LogLevel getLogLevel() {
        if ("live".equals(Environment.LIVE.name)) {
            return LogLevel.BASIC;
        }
        return LogLevel.FULL;
    }
}
