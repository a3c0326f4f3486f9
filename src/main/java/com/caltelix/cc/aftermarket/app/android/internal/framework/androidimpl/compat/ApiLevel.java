package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat;

import android.os.Build;

/**
 * The Android API levels that the framework's compat code distinguishes.
 */
public final class ApiLevel {

    private ApiLevel() {
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
