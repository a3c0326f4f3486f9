package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppSettings.DistanceUnit;

/**
 * Util class to help format distance values in km or miles
 */
public final class DistanceFormatter {

    /**
     * Formats the given distance to the required format
     *
     * @param context       The application context to resolve string resources
     * @param distanceUnit  the distance unit to convert the given distance
     * @param distance      The distance in kilometer to format
     * @param decimalPlaces the number of decimal places to round the value
     * @return The formatted distance
     */
    public static String formatDistance(Context context, DistanceUnit distanceUnit, double distance, int decimalPlaces) {
        // Rounding happens before formatting. For example, 10 km in MILES with 1 place gives
        // 6.2137…, which becomes 6.2, so the result is "6.2" plus the mile label.
        double realDistance = NumberFormatUtils.roundTo(convertDistance(distanceUnit, distance), decimalPlaces);
        String formattedDistance = NumberFormatUtils.formatNumber(realDistance, decimalPlaces, true);
        return String.format("%s %s", formattedDistance, getUnitLabel(context, distanceUnit));
    }

    /**
     * Converts given amount in kilometres to the given distance unit
     *
     * @param distanceUnit The unit in which we want to get the distance in
     * @param distance     The distance to convert in km
     * @return The converted distance
     */
    private static double convertDistance(DistanceUnit distanceUnit, double distance) {
        final double result;
        // Any unit other than MILES returns the kilometres unchanged. A null unit throws
        // NullPointerException.
        switch (distanceUnit) {
            case MILES:
                result = distance * 0.621371192237;
                break;
            case KILOMETER:
            default:
                result = distance;
                break;
        }
        return result;
    }

    /**
     * Returns the unit label for the given distance unit
     *
     * @param context      The context to resolve resources
     * @param distanceUnit The distance unit to get the label for
     * @return The unit label
     */
    public static String getUnitLabel(Context context, DistanceUnit distanceUnit) {
        String label;
        switch (distanceUnit) {
            case MILES:
                label = context.getString(R.string.commonMile);
                break;
            case KILOMETER:
            default:
                label = context.getString(R.string.commonKilometer);
                break;
        }
        return label;
    }

    /**
     * Takes kilometres like formatDistance but returns only the number, with no unit label.
     * Negative values give an empty string and values below 1 give "< 1".
     */
    public static String formatMileage(Context context, AppSettings appSettings, double mileage) {
        final int decimalPlaces = context.getResources().getInteger(R.integer.valueConfigMileageDecimalPlaces);
        mileage = convertDistance(appSettings.getDistanceUnit(), mileage);
        // Only values above 1 are rounded. Exactly 1 is formatted as is.
        if (mileage > 1) {
            mileage = NumberFormatUtils.roundTo(mileage, decimalPlaces);
        }

        if (mileage < 0) {
            return "";
        } else if (mileage < 1) {
            return "< 1";
        } else {
            return NumberFormatUtils.formatNumber(mileage, decimalPlaces, false);
        }
    }
}
