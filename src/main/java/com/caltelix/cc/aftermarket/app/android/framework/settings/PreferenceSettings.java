/*
 * Stores app settings in the default shared preferences through an EncryptedPreferences wrapper,
 * keyed by string resources. Each accessor that takes an int id turns it into a preference name
 * through the StringResourceLookup and then reads or writes that name. Writes open an editor,
 * store one value, call apply, and log the key with its value. The Crypto instance combines the
 * device's Android id with a fixed numeric value.
 */
package com.caltelix.cc.aftermarket.app.android.framework.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.caltelix.cc.aftermarket.app.android.framework.util.SettingsStore;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.AndroidIds;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Crypto;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.EncryptedPreferences;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Settings stored in the shared preferences using a custom crypto implementation. */
public class PreferenceSettings implements SettingsStore {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-settings---");
    /**
     * Maps resource ids to preference names; the public constructor supplies a
     * ContextStringLookup.
     */
    private final StringResourceLookup resolver;
    private final EncryptedPreferences settings;

    /**
     * Takes the resolver separately from the context; only the public constructor below calls it.
     */
    private PreferenceSettings(Context applicationContext, StringResourceLookup resolver) {
        this.resolver = resolver;
        // Crypto receives the Android id's bytes, in the platform default charset, and the decimal
        // text of a fixed long as a char array.
        settings = new EncryptedPreferences(PreferenceManager.getDefaultSharedPreferences(applicationContext), new Crypto(
                AndroidIds.getAndroidId(applicationContext).getBytes(),
                Long.toString(4444643155139947683L).toCharArray()));
    }
    /**
     *
     * @param applicationContext context; may be the app context.
     */
    public PreferenceSettings(Context applicationContext) {
        this(applicationContext, new ContextStringLookup(applicationContext));
    }

    /** Logs all stored preferences, each line starting with the given prefix. */
    @Override
    public final void clearKey(final String prefix) {
        for (Map.Entry<String, ?> entrySet : settings.getAll().entrySet()) {
            // Values pass through valueToString, so a null value logs as an empty string.
            log.debug(prefix + " " + entrySet.getKey() + " = " + valueToString(entrySet.getValue()));

        }
    }

    private static String valueToString(final Object value) {
        // Maps null to an empty string so log lines never show "null".
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    @Override
    public final void setLong(int resourceId, long value) {
        final String preferenceKey = keyFor(resourceId);
        settings.openEditor()
                .storeLong(preferenceKey, value)
                .apply();
        log.debug("setLongPreference " + preferenceKey + " = " + value);
    }

    private String keyFor(int key) {
        // Each key lookup goes through the resolver, so with ContextStringLookup an id without a
        // string resource throws before any preference is touched.
        return resolver.getResourceString(key);
    }

    public final String getString2(int key, String defaultText) {
        final String preferenceKey = keyFor(key);
        return settings.getString(preferenceKey, defaultText);
    }

    public final boolean getBoolean2(int key) {
        final String preferenceKey = keyFor(key);
        // A missing entry reads as false.
        return settings.getBoolean(preferenceKey, false);
    }

    @Override
    public final boolean toggleFlag(final int key, boolean defaultValue) {
        final String preferenceKey = keyFor(key);
        // Only reads the stored boolean, returning defaultValue when the entry is missing; nothing
        // is written.
        return settings.getBoolean(preferenceKey, defaultValue);
    }

    @Override
    public final void setFlag(final int key, boolean value) {
        final String preferenceKey = keyFor(key);
        settings.openEditor()
                .storeBoolean(preferenceKey, value)
                .apply();
        log.debug("setBooleanPreference " + preferenceKey + " = " + value);
    }

    @Override
    public final void setInt(int key, int value) {
        final String preferenceKey = keyFor(key);
        settings.openEditor()
                .storeInt(preferenceKey, value)
                .apply();
        log.debug("setIntPreference " + preferenceKey + " = " + value);
    }

    @Override
    public final void setText(int key, String text) {
        final String preferenceKey = keyFor(key);
        // A null text removes the entry instead of storing null, so getText afterwards finds no
        // entry.
        if (text == null) {
            settings.openEditor()
                    .removeEntry(preferenceKey)
                    .apply();
            log.debug("clearStringPreference " + preferenceKey);
        } else {
            settings.openEditor().putString(preferenceKey, text).apply();
            log.debug("setStringPreference  " + preferenceKey + " = " + valueToString(text));
        }
    }

    @Override
    public final long getLong(final int key, final long defaultValue) {
        final String preferenceKey = keyFor(key);
        // defaultValue is returned only when the entry is missing.
        return settings.getLong(preferenceKey, defaultValue);
    }

    @Override
    public final int getInt(final int key, final int defaultValue) {
        final String key1 = keyFor(key);
        return settings.getInt(key1, defaultValue);
    }

    @Override
    public final String getText(int resourceId) {
        @SuppressWarnings("SpellCheckingInspection")
        final String SPELLCHECK_forVariableResId = getString2(resourceId, null);
        // Null is passed as the default, so a missing entry yields null rather than an empty
        // string.
        return SPELLCHECK_forVariableResId;
    }
}
