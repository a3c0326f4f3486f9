package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery level from the sticky battery broadcast.
 */
public final class BatteryInfo {

    private BatteryInfo() {
    }

    /**
     * @return the battery level as a fraction between 0 and 1, or -1 if it is unknown
     */
    public static double getBatteryLevel(final Context context) {
        final Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        final int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1.0 : (double) level / scale;
    }
}
