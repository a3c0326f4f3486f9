package com.caltelix.cc.aftermarket.app.android.framework.settings;

/**
 * Methods to retrieve String resources.
 */
public interface StringResourceLookup {
    String getResourceString(int id);
}
