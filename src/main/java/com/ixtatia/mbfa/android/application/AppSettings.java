/*
 * Reads app-specific preferences through the inherited PreferenceSettings accessors, keyed by
 * string resource ids. Most fallback values come from integer, boolean and string resources
 * resolved through the stored Context.
 */
package com.ixtatia.mbfa.android.application;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.caltelix.cc.aftermarket.app.android.framework.settings.PreferenceSettings;

/**
 * Provides settings specifically available in this app.
 */
public class AppSettings extends PreferenceSettings {

    /**
     * Kept so each getter can resolve its default value from resources at call time.
     */
    public final Context context;

    public AppSettings(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isMultipleAppStartsEnabled() {
        // Returns the inverse of the stored flag, so a stored true means multiple app starts are
        // reported as disabled.
        return !getBoolean2(R.string.prefkeyCommonMultipleAppStarts);
    }

    public int getFuelLevelWarning() {
        return getInt(R.string.prefkeySettingFuel, context.getResources().getInteger(R.integer.pref_default_fuel_level_warning));
    }

    public int getTripCategory() {
        return getInt(R.string.prefkeySettingTripCategory, context.getResources().getInteger(R.integer.pref_default_trip_category));
    }

    public String getCountry() {
        // Falls back to an empty string when no country is stored.
        return getString2(R.string.prefkeySettingCountry, "");
    }

    public boolean isRefuelLocalizationEnabled() {
        return toggleFlag(R.string.prefkeySettingRefuelLocalization, context.getResources().getBoolean(R.bool.pref_default_refuel_localization));
    }

    public boolean isCarlocatorLocalizationEnabled() {
        return toggleFlag(R.string.prefkeySettingCarlocatorLocalization, context.getResources().getBoolean(R.bool.pref_default_carlocator_localization));
    }

    public String getCurrency() {
        return getString2(R.string.prefkeySettingCurrency, context.getResources().getString(R.string.pref_default_invisible));
    }

    public DistanceUnit getDistanceUnit() {
        // A stored 1 maps to MILES. A stored 0, or any other value such as 2, maps to KILOMETER.
        switch (getInt(R.string.prefkeySettingDistanceUnit, context.getResources().getInteger(R.integer.pref_default_distance_unit))) {
            case 1: return DistanceUnit.MILES;
            case 0:
            default: return DistanceUnit.KILOMETER;
        }
    }

    public enum DistanceUnit {
        KILOMETER, MILES
    }
}
