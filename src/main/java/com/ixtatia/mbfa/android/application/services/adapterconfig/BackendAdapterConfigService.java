/*
 * Specialises the adapter-configuration service: both step methods are overridden as final
 * wrappers that delegate to the base implementation and let HttpException propagate by rethrowing
 * the same instance. Because the inherited setUpAdapter and setUpAdapterAsync call these methods,
 * they also run through the wrappers.
 */
package com.ixtatia.mbfa.android.application.services.adapterconfig;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

import javax.inject.Named;

import roboguice.event.EventManager;

@Singleton
public class BackendAdapterConfigService extends AdapterConfigServiceImpl {

    private final EventManager eventManager;

    /**
     * The Named qualifier selects the binding called GlobalEventManager rather than an unqualified
     * EventManager.
     */
    @Inject
    public BackendAdapterConfigService(Context context, ToolkitComponents configurationProvider,
                                       @Named("GlobalEventManager") EventManager eventManager) {
        super(context, configurationProvider);

        this.eventManager = eventManager;
    }

    /**
     * Final, so no further subclass can change the configure step. The checked exceptions of the
     * base call pass through unchanged, and HttpException is caught only to be thrown again.
     */
    @Override
    public final void configureAdapter(boolean forceDownloadFromBackend, final String vin, final String obdAdapterId)
            throws AdapterConfigurationException, AuthTokenException, VehicleInterfaceException, HttpException {
        try {
            super.configureAdapter(forceDownloadFromBackend, vin, obdAdapterId);
        } catch (HttpException e) {
            final BackendApi backendApi = BackendApi.ACC_CONFIG_CONFIGURE;
            throw e;
        }
    }

    /**
     * Same wrapping for the download step. As an override of a public method, it is what the base
     * class's setUpAdapter and setUpAdapterAsync actually invoke.
     */
    @Override
    public final void downloadConfiguration2(boolean forceDownloadFromBackend, final String vin, final String obdAdapterId)
            throws AuthTokenException, AdapterConfigurationException, HttpException {
        try {
            super.downloadConfiguration2(forceDownloadFromBackend, vin, obdAdapterId);
        } catch (HttpException e) {
            final BackendApi backendApi = BackendApi.ACC_CONFIG_DOWNLOAD;
            throw e;
        }
    }
}
