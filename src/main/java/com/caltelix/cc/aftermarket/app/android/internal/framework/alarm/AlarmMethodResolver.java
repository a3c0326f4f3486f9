/*
 * Picks an alarm method name from an optional condition map. A String stored under the key
 * alarmMethod is returned as is. A missing map, a missing key or a non-String value all fall back
 * to "set".
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.AlarmCompat;

public final class AlarmMethodResolver {

    final AlarmCompat alarmStore;


    public AlarmMethodResolver(Context context) {
        alarmStore = new AlarmCompat(context);
    }


    /**
     * Returns the alarm method configured in the condition, or "set" if none is configured.
     */
    public static String getAlarmMethod(Optional<PropertyMap> optionalCondition) {
        String alarmMethod;

        if (optionalCondition.isPresent()) {
            Object candidate = optionalCondition.get().getValue("alarmMethod");
            // A value of another type, such as a number, is treated like a missing key.
            alarmMethod = String.class.isInstance(candidate) ? String.class.cast(candidate) : "set";
        } else {
            alarmMethod = "set";
        }

        return alarmMethod;
    }
}
