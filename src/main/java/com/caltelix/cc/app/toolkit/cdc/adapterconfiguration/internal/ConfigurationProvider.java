/*
 * Builds one ComponentConfiguration at construction from Android string and integer resources and
 * returns that same instance on every createConfiguration call, so any change made to it by a
 * caller shows in later calls. It sets the endpoint URL, read and connection timeouts, retry count
 * and download interval. Any other field keeps whatever the ComponentConfiguration constructor
 * gives it, and AdapterConfigurationImpl.validateConfiguration later requires it to be non-null.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal;

import android.content.Context;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.IdResources;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.IntegerResources;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;

/*
 * Supplies the component configuration read from the app resources.
 */
final class ConfigurationProvider implements AppComponentProvider {

    private final ComponentConfiguration configuration;

    ConfigurationProvider(final Context context) {
        this.configuration = new ComponentConfiguration();
        this.configuration.setUrl(context.getString(IdResources.acc_endpoint_uri));
        this.configuration.setReadTimeout(context.getResources().getInteger(IntegerResources.acc_read_timeout));
        this.configuration.setConnectionTimeout(context.getResources().getInteger(IntegerResources.acc_connection_timeout));
        this.configuration.setMaxRetry(context.getResources().getInteger(IntegerResources.acc_max_retry));
        // The interval is used as milliseconds, matching the Date.getTime() comparison in
        // AdapterConfigurationImpl.isDownloadExpired.
        this.configuration.setDownloadInterval(context.getResources().getInteger(IntegerResources.acc_download_interval_ms));
    }

    @Override
    public final AppComponentConfiguration createConfiguration() throws ConfigurationException {
        // No copy is made; every caller shares the instance built in the constructor.
        return this.configuration;
    }
}
