/*
 * Carries a PropertyMap through an Intent by writing each Boolean, Long or String value as a plain
 * extra under its own key. Three string-list extras record which keys hold which type, and a
 * marker extra records that a configuration was stored at all. getConfiguration checks the marker,
 * walks the key lists in the order boolean, long, string, and rebuilds the map with
 * ConfigurationBuilder. Values of any other type, such as Integer, are not written and so do not
 * come back.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.configuration;

import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigurationIntents {

    private static final String HAS_CONFIGURATION = "com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.hasConfiguration";

    private static final String BOOLEAN_KEYS = "com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.booleanKeys";

    private static final String LONG_KEYS = "com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.longKeys";

    private static final String STRING_KEYS = "com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.stringKeys";

    /**
     * A null configuration writes nothing, so a later read finds no marker and returns absent.
     */
    public static void putConfiguration(final Intent intent, final PropertyMap configuration) {
        if (configuration != null) {
            intent.putExtra(HAS_CONFIGURATION, Boolean.class.cast(Boolean.TRUE));

            putTypedExtras(intent, configuration, Boolean.class, BOOLEAN_KEYS);
            putTypedExtras(intent, configuration, Long.class, LONG_KEYS);
            putTypedExtras(intent, configuration, String.class, STRING_KEYS);
        }
    }

    /**
     * The key list is written even when no value matched; for example, a map holding only strings
     * still gets empty boolean and long lists.
     */
    private static void putTypedExtras(final Intent intent, final PropertyMap configuration, final Class<? extends Serializable> type, final String keyList) {
        final List<String> keys = new ArrayList<>();
        for (final String key : configuration.getKeys()) {
            final Object value = configuration.getValue(key);
            if (type.isInstance(value)) {
                keys.add(key);
                intent.putExtra(key, type.cast(value));
            }
        }
        intent.putStringArrayListExtra(keyList, new ArrayList<>(keys));
    }

    public static Optional<PropertyMap> getConfiguration(final Intent intent) {
        final Optional<PropertyMap> configurationOrNull;
        if (intent == null) {
            configurationOrNull = AbsentOptional.absent();
        } else if (intent.getBooleanExtra(HAS_CONFIGURATION, false)) {
            final ConfigurationBuilder builder = new ConfigurationBuilder();
            for (final String key : getKeyList(intent, BOOLEAN_KEYS)) {
                // A key that is listed but whose extra is gone from the intent is skipped rather
                // than read with the fallback value.
                if (intent.hasExtra(key)) {
                    builder.putBoolean(key, intent.getBooleanExtra(key, false));
                }
            }

            for (final String key : getKeyList(intent, LONG_KEYS)) {
                if (intent.hasExtra(key)) {
                    builder.putLong(key, intent.getLongExtra(key, -1));
                }
            }

            for (final String key : getKeyList(intent, STRING_KEYS)) {
                if (intent.hasExtra(key)) {
                    builder.putString(key, intent.getStringExtra(key));
                }
            }

            configurationOrNull = Optional.fromNullable(builder.build());
        } else {
            configurationOrNull = AbsentOptional.absent();
        }

        return configurationOrNull;
    }

    /**
     * A missing list extra reads as an empty list, so the loops in getConfiguration need no null
     * check.
     */
    private static List<String> getKeyList(final Intent intent, final String keyList) {
        final ArrayList<String> keys = intent.getStringArrayListExtra(keyList);
        return keys == null ? new ArrayList<String>() : keys;
    }

}
