/*
 * Drives the toolkit's adapter-configuration component for one vehicle. Each step builds a device
 * descriptor from the VIN and app string resources, then hands it with a progress monitor to the
 * component's download or configure call; the component is obtained from ToolkitComponents.
 * setUpAdapter chains the two steps, download first and then configure, both forced from the
 * backend. setUpAdapterAsync runs only the download, without forcing it, off the main thread. The
 * class keeps just the two injected final fields, and a subclass overriding either step method is
 * routed through by setUpAdapter.
 */
package com.ixtatia.mbfa.android.application.services.adapterconfig;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import rx.schedulers.Schedulers;

@Singleton
public class AdapterConfigServiceImpl implements AdapterConfigService {

    /**
     * Used only to read the product and tenant string resources for the descriptor.
     */
    private final Context context;
    /**
     * Supplies the adapter-configuration component, which is fetched again on every call rather
     * than cached here.
     */
    private final ToolkitComponents configurationProvider;

    @Inject
    public AdapterConfigServiceImpl(Context context, ToolkitComponents configurationProvider) {
        this.context = context;
        this.configurationProvider = configurationProvider;
    }

    /**
     * Configure step: a fresh descriptor for the VIN goes to configureNewConfiguration together
     * with the force flag. Nothing here catches exceptions, so whatever the component throws
     * reaches the caller unchanged.
     */
    @Override
    public void configureAdapter(boolean forceDownloadFromBackend, final String vin, final String obdAdapterId)
            throws HttpException, AuthTokenException, VehicleInterfaceException, AdapterConfigurationException {

        new StringBuilder("AdapterConfigService: ").append("configureConfiguration# for vin=").append(vin).append(", obdAdapterId=")
                .append(obdAdapterId).append(" started...");

        AdapterConfigurationDeviceDescriptor obdDevice = createDeviceDescriptor(vin);
        AdapterConfigurationProgressMonitor progressMonitor = new AdapterConfigurationProgressMonitor() {
            @Override
            public void progressPerformed(int progress, int progressMax) {
                new StringBuilder("AdapterConfigService: ").append("progressPerformed# config progress=").append(progress)
                        .append("/").append(progressMax);

            }
        };
        configurationProvider.getAdapterConfigurationComponent().configureNewConfiguration(obdDevice, forceDownloadFromBackend, progressMonitor);
    }

    /**
     * Download step, the counterpart of configureAdapter: it uses the same descriptor but calls
     * downloadConfiguration. It is public but not on the interface, so outside callers reach it
     * only through the concrete type.
     */
    public void downloadConfiguration2(boolean forceDownloadFromBackend, final String vin, final String obdAdapterId)
            throws HttpException, AuthTokenException, AdapterConfigurationException {

        new StringBuilder("AdapterConfigService: ").append("downloadConfiguration# for vin=").append(vin).append(", obdAdapterId=")
                .append(obdAdapterId).append(" started...");

        AdapterConfigurationDeviceDescriptor obdDevice = createDeviceDescriptor(vin);
        AdapterConfigurationProgressMonitor progressMonitor = new AdapterConfigurationProgressMonitor() {
            @Override
            public void progressPerformed(int progress, int progressMax) {
                new StringBuilder("AdapterConfigService: ").append("progressPerformed# download progress=").append(progress).append("/").append(progressMax);
            }
        };
        configurationProvider.getAdapterConfigurationComponent().downloadConfiguration(obdDevice, forceDownloadFromBackend, progressMonitor);
    }

    /**
     * Both steps are forced from the backend. Calls go through this object's own
     * downloadConfiguration2 and configureAdapter, so a subclass's overrides run here. Any
     * download exception other than the already-downloaded one aborts before the configure step.
     */
    @Override
    public final void setUpAdapter(String vin, String obdAdapterId) throws AppToolkitException {
        try {
            downloadConfiguration2(true, vin, obdAdapterId);
        } catch (ConfigurationAlreadyDownloadedException e) {
            // nothing to do, when already downloaded continue to the next step
        }

        configureAdapter(true, vin, obdAdapterId);
    }

    @Override
    public final rx.Observable<Void> setUpAdapterAsync(final String vin, final String obdAdapterId) {
        // Only the download runs, with force=false, so configuration is not part of this path.
        // Subscribers receive no items, only onCompleted. The work is subscribed on the IO
        // scheduler and delivered on the Android main thread.
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                rx.Subscriber subscriber = (rx.Subscriber) o;
                try {
                    downloadConfiguration2(false, vin, obdAdapterId);
                } catch (Exception exception) {
                    // a failed download still completes the observable
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Creates a new descriptor on each call. Product and group IDs come from the
     * envFrameworkProductId and envFrameworkTenantId resources, and the device ID is a fixed
     * constant. The VIN is passed through as the thing ID without any validation.
     */
    private AdapterConfigurationDeviceDescriptor createDeviceDescriptor(String vin) {
        AdapterConfigurationDeviceDescriptor obdDevice = new AdapterConfigurationDeviceDescriptor();
        obdDevice.setProductID(context.getString(R.string.envFrameworkProductId));
        obdDevice.setGroupID(context.getString(R.string.envFrameworkTenantId));
        obdDevice.setDeviceID("00000000-0000-0000-0000-000000000000");
        obdDevice.setThingID(vin);
        return obdDevice;
    }
}
