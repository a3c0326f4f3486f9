package com.caltelix.cc.aftermarket.app.android.framework.config;

import java.util.Set;

/** Provides a map with values to be used as configuration options. */
public interface PropertyMap {
    /**
     * @return property value or {@code null} if it does not exist.
     * @param key property name
     */
    Object getValue(String key);

    /** @return the names of the stored properties. */
    Set<String> getKeys();
}
