package com.ixtatia.mbfa.android.application;

import android.os.Build;

import java.util.Locale;

/**
 * Helpers to check device and environment properties.
 */
public final class DeviceEnvironment {

    /**
     * Checks which manufacturer the current device has.
     *
     * @param manufacturer manufacturer name to check
     * @return true if the current device is the requested one, false otherwise
     */
    public static boolean isManufacturer(String manufacturer) {
        // A fixed English locale keeps lowercasing independent of the device locale. The argument
        // must be lowercase and matches as a substring.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains(manufacturer);
    }

    /**
     * Checks whether the live environment is among the given environments.
     *
     * @param environments environments to check for
     * @return true if one of the given environments is the live environment, false otherwise
     */
    public static boolean isLiveEnvironment(Environment... environments) {
        // Compares by name, so an empty argument list returns false.
        boolean result = false;
        for (Environment environment : environments) {
            if (Environment.LIVE.name.equals(environment.name)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
