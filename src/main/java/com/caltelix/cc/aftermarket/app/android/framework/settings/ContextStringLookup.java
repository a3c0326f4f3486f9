package com.caltelix.cc.aftermarket.app.android.framework.settings;

import android.content.Context;

/** Retrieves a String from a resource id. Uses the framework's application Context. */
final class ContextStringLookup implements StringResourceLookup {
   private final Context appContext;
    public ContextStringLookup(final Context context) {
        // Keeps the application context instead of the one passed in, so an Activity passed in is
        // not held.
        appContext = context.getApplicationContext();
    }

    @Override
    public final String getResourceString(final int resourceId) {
        return appContext.getString(resourceId);
    }
}
