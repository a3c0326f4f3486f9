package com.caltelix.cc.aftermarket.app.android.framework.settings;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.util.PreferenceStore;

/**
 * The framework's preferences, kept encrypted in the app's default shared preferences.
 */
public final class SharedPreferenceStore extends PreferenceSettings implements PreferenceStore {

    public SharedPreferenceStore(final Context context) {
        super(context);
    }
}
