/*
 * Concrete builder that produces MapConfiguration instances through typed setters that return this
 * for chaining.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.configuration;

import java.util.Map;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

public final class ConfigurationBuilder extends AbstractConfigurationBuilder<PropertyMap> {

    @Override
    public final PropertyMap create(final Map<String, Object> map) {
        return new MapConfiguration(map);
    }

    /**
     * The primitive is boxed to Long here (Boolean in putBoolean), the same boxed types that
     * ConfigurationIntents copies into and out of intent extras.
     */
    public final ConfigurationBuilder putLong(final String key, final long value) {
        return super.setAndReturn(key, value, this);
    }


    public final ConfigurationBuilder putString(final String key, final String value) {
        return super.setAndReturn(key, value, this);
    }

    public final ConfigurationBuilder putBoolean(final String key, final boolean value) {
        return super.setAndReturn(key, value, this);
    }
}
