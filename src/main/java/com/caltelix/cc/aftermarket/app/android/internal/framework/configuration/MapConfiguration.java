/*
 * Read-only PropertyMap over its own copy of a map, so later changes to the caller's map do not
 * show through.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

import org.apache.commons.lang3.Validate;

public class MapConfiguration implements PropertyMap {

    private final Map<String, Object> values;

    public MapConfiguration(final Map<String, Object> values) {
        this.values = new HashMap<>(Validate.notNull(values));
    }

    @Override
    public final Object getValue(final String key) {
        return values.get(Validate.notEmpty(key));
    }

    @Override
    public final Set<String> getKeys() {
        // Returns the live key set of the internal copy; removing a key from it removes that
        // entry.
        return values.keySet();
    }

    public final <T> T getOrDefault(final String key, final Class<T> type, final T defaultValue) {
        @SuppressWarnings("ConstantConditions")
        final Object value = getValue(key);
        // An absent key yields defaultValue; a present value of another type makes cast throw
        // ClassCastException.
        return value != null ? Validate.notNull(type).cast(value) : defaultValue;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
