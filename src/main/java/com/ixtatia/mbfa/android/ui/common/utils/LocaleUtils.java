package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Provides methods for reading device locale data.
 */
public final class LocaleUtils {

    /**
     * Gets the local identifier string of combined language and country in the form of ISO 639 and ISO 3166 (e.g. en_US,
     * de_DE)
     *
     * @param context the context to read the configuration from
     * @return the language and country joined by an underscore
     */
    public static String getLocaleString(Context context) {
        Locale locale = getLocale(context);
        // A locale without a country gives a trailing underscore, for example "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Gets the device's system locale.
     *
     * @param context the application context
     * @return the locale
     */
    public static Locale getLocale(Context context) {
        // Read from this context's resource configuration, so a context with an overridden
        // configuration reports that locale.
        return context.getResources().getConfiguration().locale;
    }
}
