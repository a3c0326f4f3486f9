package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.content.Context;

/**
 * Typed access to Android's system services.
 */
public final class SystemServiceLookup {

    private SystemServiceLookup() {
    }

    /**
     * @return the system service of the given name, or null if there is none of the given type
     */
    public static <T> T getSystemService(final Context context, final String name, final Class<T> serviceClass) {
        final Object service = context.getSystemService(name);
        return serviceClass.isInstance(service) ? serviceClass.cast(service) : null;
    }
}
