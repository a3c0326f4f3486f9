package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.content.Context;
import android.provider.Settings;

/**
 * The identifiers of this Android device.
 */
public final class AndroidIds {

    private AndroidIds() {
    }

    /**
     * @return the ANDROID_ID of the device, or an empty string if it has none
     */
    public static String getAndroidId(final Context context) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
