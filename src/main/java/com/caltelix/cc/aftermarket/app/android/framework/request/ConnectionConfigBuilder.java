/*
 * Collects connection settings into a map under fixed string keys and turns that map into a
 * ConnectionConfig through create. Each with-method stores one value and returns this builder, so
 * calls can be chained. The key strings written here must match the ones ConnectionConfig reads,
 * or its getters only ever see their defaults.
 */
package com.caltelix.cc.aftermarket.app.android.framework.request;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.AbstractConfigurationBuilder;

import java.util.Map;

/** Builder for {@link ConnectionConfig} instances. */
public final class ConnectionConfigBuilder extends AbstractConfigurationBuilder<ConnectionConfig> {

    /**
     * Factory hook that wraps the collected map in a ConnectionConfig; the protected constructor
     * is reachable because both classes share a package.
     */
    @Override
    public final ConnectionConfig create(final Map<String, Object> built) {
        return new ConnectionConfig(built);
    }

    public ConnectionConfigBuilder() {
        super();
    }

    /**
     * Seeds the builder with the entries of an existing PropertyMap through the base class before
     * any with-calls are made.
     */
    public ConnectionConfigBuilder(PropertyMap config) {
        super(config);
    }

    /**
     * The primitive is boxed to a Long, the type ConnectionConfig.getServerTimeoutMillis asks for
     * when it reads the key back.
     */
    public final ConnectionConfigBuilder withServerTimeoutMillis(final long timeoutMillis) {
        return setAndReturn("serverTimeoutMillis", timeoutMillis, this);
    }

    /**
     * Uses the header-style key "X-ClientID" rather than a camel-case name;
     * ConnectionConfig.getClientId reads this exact string.
     */
    public final ConnectionConfigBuilder withClientId(final String clientId) {
        return setAndReturn("X-ClientID", clientId, this);
    }
    public final ConnectionConfigBuilder withLoginName(final String loginName) {
        return setAndReturn("loginName", loginName, this);
    }

    public final ConnectionConfigBuilder withTenantId(final String tenantId) {
        return setAndReturn("tenantId", tenantId, this);
    }
    public final ConnectionConfigBuilder withAppApiUrl(final String appApiUrl) {
        return setAndReturn("appApiUrl", appApiUrl, this);
    }
}
