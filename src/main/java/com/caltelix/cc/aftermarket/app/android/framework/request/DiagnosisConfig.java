/*
 * Adds the diagnosis update delay to the connection settings, read from the same map, plus two
 * constants for the diagnosis service.
 */
package com.caltelix.cc.aftermarket.app.android.framework.request;

import com.caltelix.cc.aftermarket.app.android.framework.DrawableIds;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Holds parameters for the diagnosis service. */
public final class DiagnosisConfig extends ConnectionConfig {
    /**
     * Ten seconds, 10000 ms, the default given to getOrDefault when no diagnosis delay is stored.
     */
    static final long defaultUpdateDelayMillis = TimeUnit.SECONDS.toMillis(10);

    public static final int statusBarIconId = DrawableIds.me_statusbar_icon;

    protected DiagnosisConfig(final Map<String, Object> map) {
        super(map);
    }


    /**
     * Reads the key that DiagnosisConfigBuilder.withUpdateDelayMillis writes, as a Long.
     */
    public final long getUpdateDelayMillis() {
        return getOrDefault("diagnosisUpdateDelayMillis", Long.class, defaultUpdateDelayMillis);
    }
}
