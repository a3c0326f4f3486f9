/*
 * Lazily configures and starts the Toolkit components and hands them out from the shared
 * AppComponentRegistry. Each getter looks its component up in the registry and configures and
 * starts it only while isStarted is false, so repeated calls return the same registry instance.
 * The authentication component depends on the HTTP component: it calls getHttpComponent and wraps
 * a clone of that component's default client, so HTTP has to be started before authentication can
 * be configured. The constructor runs both getters in that order, so they are prepared when the
 * object is injected.
 */
package com.ixtatia.mbfa.android.application.services.toolkit;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.toolkit.http.AuthHttpClientConfiguration;
import com.ixtatia.mbfa.android.ui.common.utils.CryptoUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementService;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;
import com.caltelix.cc.app.toolkit.chc.HttpConfigComponent;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;

import javax.crypto.SecretKey;

@Singleton
public class ToolkitComponentsImpl implements ToolkitComponents {

	private final Application application;

	@Inject
	public ToolkitComponentsImpl(Application application) {
		this.application = application;

		// HTTP is prepared before authentication. getAuthenticationComponent would call
		// getHttpComponent itself, but this order has both components set up before any caller
		// uses the object.
		try {
			this.getHttpComponent();
			this.getAuthenticationComponent();
		} catch (Exception exception) {
			throw exception;
		}
	}

    @Override
    public final HttpConfigComponent getHttpComponent() {
        final HttpConfigComponent httpComponent = getComponentManager().getComponent(HttpConfigComponent.class);

        // Only a component that is not yet started gets prepared, so later calls return the
        // registry's instance unchanged.
        if (!httpComponent.isStarted()) {
            try {
                // ProviderInstaller updates the device's security provider through Google Play
                // services before the HTTP component starts. If Play services cannot do this, the
                // start still goes ahead.
                ProviderInstaller.installIfNeeded(application);
            } catch (GooglePlayServicesRepairableException e) {
            } catch (GooglePlayServicesNotAvailableException e) {
            }
            try {
                httpComponent.start();
            } catch (AppToolkitException e) {
            }
        }
        // If start threw AppToolkitException, the component comes back unstarted, so callers that
        // depend on it check isStarted, as getAuthenticationComponent does.
        return httpComponent;
    }

    @Override
    public final AuthManagementService getAuthenticationComponent() {
        final AuthManagementService authenticationComponent = getComponentManager().getComponent(
                AuthManagementService.class);

        if (!authenticationComponent.isStarted()) {
            // The cipher key is derived with CryptoUtils.deriveKey from the device's ANDROID_ID
            // and DEFAULT_KEY_BYTES. getAdapterConfigurationComponent derives its database
            // password from the same inputs.
            final String uid = Settings.Secure.getString(application.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final SecretKey cryptoKey = CryptoUtils.deriveKey(uid
                    .toCharArray(), CryptoUtils.DEFAULT_KEY_BYTES);

            final AuthenticationConfiguration configuration = (AuthenticationConfiguration) authenticationComponent
                    .getConfiguration();
            // Credentials are persisted, encrypted with the raw encoded bytes of the derived key.
            configuration.setPersistCredentials(true);
            configuration.setCipherKey(cryptoKey.getEncoded());

            // getHttpComponent starts the HTTP component if needed. If it is still not started,
            // IllegalStateException is thrown before configure or start runs.
            final HttpConfigComponent httpComponent = getHttpComponent();
            if (httpComponent.isStarted()) {

                // The authentication component gets a clone of the HTTP default client, wrapped in
                // AuthHttpClientConfiguration, so OkHttpClientConfigurator's setters act on the
                // copy and not on the default client.
                authenticationComponent.setConfigurationProvider(new AuthHttpClientConfiguration(application
                        .getApplicationContext(), httpComponent.getDefaultClient().clone()));
            } else {
                throw new IllegalStateException("component should be started first!");
            }

            // configure runs only after the configuration provider is set, and start runs only
            // after configure.
            authenticationComponent.configure(configuration);

            try {
                authenticationComponent.start();
            } catch (AppToolkitException e) {
            }
        }

        return authenticationComponent;
    }

    @Override
    public final AdapterConfigurationComponent getAdapterConfigurationComponent() {
        final AdapterConfigurationComponent adapterConfigurationComponent = getComponentManager()
                .getComponent(AdapterConfigurationComponent.class);

        try {
            // Setup runs only while the component is not started. An AppToolkitException from
            // configure or start ends the attempt, and the component is returned as it is.
            if (!adapterConfigurationComponent.isStarted()) {
                final Context context = this.application.getApplicationContext();

                final ComponentConfiguration componentConfiguration = new ComponentConfiguration();

                // The database password comes from the same ANDROID_ID-based key as the
                // authentication cipher key. Its encoded bytes are turned into a String and then
                // into chars.
                final String androidDeviceId = Settings.Secure.getString(application.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                final SecretKey dbKey = CryptoUtils.deriveKey(androidDeviceId.toCharArray(),
                        CryptoUtils.DEFAULT_KEY_BYTES);

                // Timeouts, the retry count and the download interval are read from integer
                // resources.
                componentConfiguration
                        .setReadTimeout(context.getResources().getInteger(R.integer.envAccReadTimeout));
                componentConfiguration.setConnectionTimeout(context.getResources().getInteger(
                        R.integer.envAccConnectionTimeout));
                // The endpoint URL is the base server URL with the endpoint string appended, both
                // read from string resources.
                componentConfiguration.setUrl(context.getString(R.string.envBaseServerUrl)
                        + context.getString(R.string.envAccEndpoint));
                componentConfiguration.setMaxRetry(context.getResources().getInteger(R.integer.envAccMaxRetry));
                componentConfiguration.setDownloadInterval(context.getResources().getInteger(
                        R.integer.envAccDownloadInterval));
                componentConfiguration.setDatabasePassword(new String(dbKey.getEncoded()).toCharArray());

                adapterConfigurationComponent.configure(componentConfiguration);

                adapterConfigurationComponent.start();
            }
        } catch (AppToolkitException e) {
        }

        return adapterConfigurationComponent;
    }

    @Override
    public final ClaimManager getClaimManagementComponent() {

        // The claim manager is returned straight from the registry, without being configured or
        // started here.
        return getComponentManager().getComponent(ClaimManager.class);
    }

    /**
     * Returns the registry singleton. On the first call, when getInstance returns null, the
     * registry is created from the Application.
     */
    private AppComponentRegistry getComponentManager() {
        AppComponentRegistry cM = AppComponentRegistry.getInstance();
        return cM == null ? AppComponentRegistry.initialize(application) : cM;
    }
}
