/*
 * Holds the device-idle and power-save broadcast action names and the power manager service, which
 * is looked up once per instance. Each action name is present only when
 * ApiLevel.isAtLeastMarshmallow() holds. StatusLogHandler adds the present actions to its filter,
 * and StatusLogger queries powerManager.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat;

import android.content.Context;
import android.os.PowerManager;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

public final class PowerCompat {
    public static final Optional<String> deviceIdleModeChangedAction;
    public static final Optional<String> powerSaveModeChangedAction;

    static {
        deviceIdleModeChangedAction
            = (ApiLevel.isAtLeastMarshmallow()
               ? Optional.of("android.os.action.DEVICE_IDLE_MODE_CHANGED")
               : AbsentOptional.absent());
        powerSaveModeChangedAction
            = (ApiLevel.isAtLeastMarshmallow()
               ? Optional.of("android.os.action.POWER_SAVE_MODE_CHANGED")
               : AbsentOptional.absent());
    }

    /**
     * Holds whatever the lookup returned; StatusLogger treats a null value as every power reading
     * being absent.
     */
    public final PowerManager powerManager;

    public PowerCompat(Context context) {
        this.powerManager = SystemServiceLookup.getSystemService(context, "power", PowerManager.class);
    }
}
