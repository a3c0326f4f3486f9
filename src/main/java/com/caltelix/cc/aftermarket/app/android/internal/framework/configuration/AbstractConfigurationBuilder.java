/*
 * Collects key/value pairs in a private map and passes a fresh copy to the subclass's create
 * method on each build. The builder can therefore keep growing after a build without changing
 * results it already returned. Keys must be non-empty and values non-null, and setting an existing
 * key replaces its value.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.configuration;

import java.util.HashMap;
import java.util.Map;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

import org.apache.commons.lang3.Validate;

public abstract class AbstractConfigurationBuilder<CONFIGURATION extends PropertyMap> {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public AbstractConfigurationBuilder() {
    }

    /**
     * Seeds the builder from an existing map; a null value or empty key in it makes Validate
     * throw.
     */
    public AbstractConfigurationBuilder(final PropertyMap configuration) {
        putAll(configuration);
    }

    private void putAll(final PropertyMap configuration) {
        for (final String key : configuration.getKeys()) {
            put(key, configuration.getValue(key));
        }
    }

    private void put(final String key, final Object value) {
        values.put(Validate.notEmpty(key), Validate.notNull(value));
    }

    public abstract CONFIGURATION create(Map<String, Object> map);

    public final <B> B setAndReturn(final String key, final Object value, final B builder) {
        put(key, value);
        return Validate.notNull(builder);
    }

    public final CONFIGURATION build() {
        return create(new HashMap<>(values));
    }


}
