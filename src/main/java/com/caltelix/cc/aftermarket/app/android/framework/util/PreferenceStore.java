package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * Persistent store of the framework's preferences, addressed by string resource ids.
 */
public interface PreferenceStore extends SettingsStore {
}
