/*
 * Builds DiagnosisConfig objects by storing diagnosis options under string keys. Each with-method
 * writes one entry and returns the builder for chaining, and create wraps the finished map.
 * DiagnosisService uses this builder to turn its stored PropertyMap back into a config and read
 * the update delay and the passive Bluetooth mode.
 */
package com.caltelix.cc.aftermarket.app.android.framework.request;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.AbstractConfigurationBuilder;

import java.util.Map;

public final class DiagnosisConfigBuilder extends AbstractConfigurationBuilder<DiagnosisConfig> {
    @Override
    public final DiagnosisConfig create(final Map<String, Object> built) {
        return new DiagnosisConfig(built);
    }

    public DiagnosisConfigBuilder() {
        super();
    }

    public DiagnosisConfigBuilder(PropertyMap config) {
        super(config);
    }

    /**
     * Stored as a Long under the key DiagnosisConfig.getUpdateDelayMillis reads, so passing 30000
     * here gives a 30 s delay instead of the 10 s default.
     */
    public final DiagnosisConfigBuilder withUpdateDelayMillis(long updateDelayMillis) {
        return setAndReturn("diagnosisUpdateDelayMillis", updateDelayMillis, this);
    }
    /**
     * The flag setters here store only true; a false value can only come from a PropertyMap given
     * to the constructor.
     */
    public final DiagnosisConfigBuilder withStopConnectionAfterDiagnosis() {
        return setAndReturn("stopConnectionAfterDiagnosis", true, this);
    }

    public final DiagnosisConfigBuilder withNotificationContentTitle(final String title) {
        return setAndReturn("notificationContentTitle", title, this);
    }

    public final DiagnosisConfigBuilder withNotificationContentText(final String text) {
        return setAndReturn("notificationContentText", text, this);
    }

    public final DiagnosisConfigBuilder withNotificationSmallIcon() {
        return setAndReturn("notificationSmallIcon", 2130837760L, this);
    }

    /**
     * DiagnosisService.shouldSetAlarm reads this key with a default of true, so leaving it out
     * acts the same as calling this method.
     */
    public final DiagnosisConfigBuilder withPassiveBluetoothConnectMode() {
        return setAndReturn("passiveBluetoothConnectMode", true, this);
    }
    /**
     * Stores an arbitrary string under an arbitrary caller-chosen key.
     */
    public final DiagnosisConfigBuilder withProperty(String key, String value) {
        return setAndReturn(key, value, this);
    }

    /**
     * Writes 600000 ms, ten minutes, under whatever key the caller names.
     */
    public final DiagnosisConfigBuilder withDefaultTimeoutMillis(final String timeoutPropertyName) {
        return setAndReturn(timeoutPropertyName, 600000L, this);
    }

    public final DiagnosisConfigBuilder withTrueFlag(String flagName) {
        return setAndReturn(flagName, true, this);
    }
}
