/*
 * Holds the charging and discharging broadcast action names and looks up the battery manager
 * service once per instance. Each action name is present only when ApiLevel.isAtLeastMarshmallow()
 * holds and is absent otherwise. StatusLogHandler adds the present actions to its filter, and
 * StatusLogger reads batteryManager.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat;

import android.content.Context;
import android.os.BatteryManager;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

public final class BatteryCompat {
    public static final Optional<String> chargingAction;
    public static final Optional<String> dischargingAction;

    static {
        // Evaluated once at class initialization, so the API check is not repeated later.
        chargingAction
            = (ApiLevel.isAtLeastMarshmallow()
               ? Optional.of("android.os.action.CHARGING")
               : AbsentOptional.absent());
        dischargingAction
            = (ApiLevel.isAtLeastMarshmallow()
               ? Optional.of("android.os.action.DISCHARGING")
               : AbsentOptional.absent());
    }

    public final BatteryManager batteryManager;

    public BatteryCompat(Context context) {
        this.batteryManager = SystemServiceLookup.getSystemService(context, "batterymanager", BatteryManager.class);
    }
}
