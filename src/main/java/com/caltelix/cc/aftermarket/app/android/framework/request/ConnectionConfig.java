/*
 * Exposes typed connection settings over the key/value map that ConnectionConfigBuilder hands in.
 * Each getter reads one key through getOrDefault and passes a fixed default for when that key
 * holds no value.
 */
package com.caltelix.cc.aftermarket.app.android.framework.request;

import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.MapConfiguration;

import java.util.Map;

/** Connection settings read from a property map. Constructed in {@link ConnectionConfigBuilder}. */
public class ConnectionConfig extends MapConfiguration {

    protected ConnectionConfig(final Map<String, Object> built) {
        super(built);
    }

    public final long getServerTimeoutMillis() {
        // The default passed here is 5000 ms, which is five seconds.
        return getOrDefault("serverTimeoutMillis", Long.class, 5000L);
    }
    public final String getLoginName() {
        return getOrDefault("loginName", String.class, "");
    }

    public final String getTenantId() {
        return getOrDefault("tenantId", String.class, "");
    }
    public final String getAppApiUrl() {
        return getOrDefault("appApiUrl", String.class, "");
    }
    public final String getClientId() {
        // Reads the key "X-ClientID", the same string ConnectionConfigBuilder.withClientId writes,
        // so the two must stay identical for the value to be found.
        return getOrDefault("X-ClientID", String.class, "");
    }
    }
