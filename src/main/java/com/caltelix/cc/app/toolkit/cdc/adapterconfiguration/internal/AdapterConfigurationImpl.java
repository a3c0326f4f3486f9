/*
 * Runs a two-step adapter configuration flow. The download step asks the ACS connector for a
 * configuration newer than the last successful install, writes the returned bytes to a temporary
 * file and records a DOWNLOAD_FINISHED tracking event holding that file path, version and external
 * ID. The configure step reads that latest event, pushes the file content into the vehicle
 * interface, posts a report to ACS and records whether the install succeeded. The tracking event
 * store is the state shared by both steps, and it also throttles repeated downloads. onStart must
 * run before either step because it creates the connector and opens the event store.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal;

import android.content.Context;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractAppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AccessException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BackendException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BlacklistException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BrokenConnectionException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyInstalledException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationFileNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConsistencyCheckException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.DownloadProcessAlreadyStarted;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoConfigurationDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoNetworkException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.RequestRejectedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ServerBusyException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.TimeoutException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.UnknownCodeException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ValidationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector.ACSConnector;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector.ACSConnectorFactory;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events.EventType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events.TrackingEvent;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events.TrackingEventFactory;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events.TrackingEventService;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationResponse;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ObjectBuilder;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.StatusCode;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.IOUtils;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.NetworkUtils;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi.VehicleInterfaceFacadeFactory;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi.VehicleInterfaceResponse;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import static com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert.assertNotEmpty;
import static com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils.debug;
import static com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils.error;
import static com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils.info;

/**
 * @see com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent
 */
public final class AdapterConfigurationImpl extends
        AbstractAppComponent<ComponentConfiguration> implements AdapterConfigurationComponent {

    /**
     * Error code put into the report posted to ACS when fetching the configuration file fails.
     */
    private final static int DM_REPORT_ERROR_CODE = 201;

    private final Context context;
    /**
     * Null until onStart builds it from the validated configuration.
     */
    private ACSConnector connector;
    /**
     * Created and opened in onStart and closed in onStop; every lookup and track call in both
     * flows goes through it.
     */
    private TrackingEventService trackingEvents;

    /**
     * The context is checked at construction because it is later needed for the network check,
     * temp file writing, the event service and the default provider.
     */
    public AdapterConfigurationImpl(final Context context) {
        this.context = context;
        assertNotEmpty(this.context, "context");
    }

    /**
     * Delegates with force=false, so the download throttling in checkDownloadAllowed and the
     * installed-version hint both apply.
     */
    @Override
    public final void downloadConfiguration(final AdapterConfigurationDeviceDescriptor device,
                                            final AdapterConfigurationProgressMonitor accProgressMonitor) throws AdapterNotFoundException, ConfigurationNotFoundException, RequestRejectedException, ValidationException, InvalidThingIdException, AdapterConfigurationException, UnknownCodeException, ConfigurationFileNotFoundException, BackendException, TimeoutException, BrokenConnectionException, AccessException, NoNetworkException, ConsistencyCheckException, BlacklistException, ServerBusyException, AuthTokenException, DownloadProcessAlreadyStarted, ConfigurationAlreadyDownloadedException {
        downloadConfiguration(device, false, accProgressMonitor);
    }

    /**
     * Delegates with force=false, so a download matching the latest successful install is refused.
     */
    @Override
    public final void configureNewConfiguration(final AdapterConfigurationDeviceDescriptor device,
                                                final AdapterConfigurationProgressMonitor accProgressMonitor) throws BrokenConnectionException, InvalidThingIdException, ServerBusyException, AccessException, TimeoutException, ConfigurationNotFoundException, AuthTokenException, AdapterNotFoundException, ValidationException, VehicleInterfaceException, UnknownCodeException, RequestRejectedException, BackendException, AdapterConfigurationException {
        configureNewConfiguration(device, false, accProgressMonitor);
    }

    @Override
    @SneakyThrows
    public final void downloadConfiguration(final AdapterConfigurationDeviceDescriptor device, boolean force,
                                            final AdapterConfigurationProgressMonitor accProgressMonitor) throws AdapterNotFoundException, ConfigurationNotFoundException, RequestRejectedException, ValidationException, InvalidThingIdException, AdapterConfigurationException, UnknownCodeException, ConfigurationFileNotFoundException, BackendException, TimeoutException, BrokenConnectionException, AccessException, NoNetworkException, ConsistencyCheckException, BlacklistException, ServerBusyException, AuthTokenException {
        // Guards the connector and event service, which exist only after onStart.
        checkState(AppComponent.AppComponentState.STARTED);

        assertNotEmpty(device, "deviceDescriptor");
        assertNotEmpty(accProgressMonitor, "accProgressMonitor");
        assertNotEmpty(device.getProductID(), "productId");
        assertNotEmpty(device.getDeviceID(), "deviceID");
        assertNotEmpty(device.getThingID(), "thingID");
        assertNotEmpty(device.getGroupID(), "groupID");
        assertNotEmpty(context, "context");

        // The offline check comes before checkDownloadAllowed, so a failed attempt records no
        // DOWNLOAD_STARTED event and does not block the next attempt.
        if (!NetworkUtils.isOnline(context)) {
            error("Network is unavailable. Adapter will not be configured.");
            throw new NoNetworkException();
        }

        info("Got adapter configuration request for device descriptor:  %s", device);

        // Besides throwing when a download is too recent, checkDownloadAllowed records a
        // DOWNLOAD_STARTED event. A forced download skips both the throttling and that record.
        if (!force) {
            checkDownloadAllowed(device);
        }

        final ProgressMonitorWrapper progressMonitor = createProgressMonitor(accProgressMonitor);
        // Looked up before the request is built so that, in the unforced case, the installed
        // version and external ID can be sent to ACS.
        final TrackingEvent latestInstall = trackingEvents.findLatest(EventType.INSTALL_SUCCESSFUL, device);
        final GetConfigurationRequest request = ObjectBuilder.build(GetConfigurationRequest.class, device);


        // The forced case and the no-install case both clear version and external ID. Only a
        // recorded install passes its own values on.
        if (force) {
            info("Force download has been activated for device descriptor: %s.", device);
            request.setVersion("");
            request.setExternalID("");
        } else if (latestInstall == null) {
            info("Device has no configuration installed for descriptor: %s.", device);
            request.setVersion("");
            request.setExternalID("");
        } else {
            info("Device has configuration installed. Version is: %s, externalId is: %s. " +
                    "Version and externalID will be passed in configuration request", latestInstall.getVersion(),
                    latestInstall.getExternalId());
            request.setVersion(latestInstall.getVersion());
            request.setExternalID(latestInstall.getExternalId());
        }

        progressMonitor.reportPercent(10);
        info("Sending request to ACS for getting new configuration for device descriptor: %s.", device);

        GetConfigurationResponse response;

        // These four failures are recorded as tracking events before being rethrown. Any other
        // failure from the connector propagates without an event.
        try {
            response = connector.getConfiguration(request);
        } catch (BlacklistException b) {
            trackingEvents.track(EventType.BLACKLIST, device);
            throw b;
        } catch (ConfigurationNotFoundException c) {
            trackingEvents.track(EventType.NO_MAPPING, device);
            throw c;
        } catch (TimeoutException t) {
            trackingEvents.track(EventType.URL_TIMEOUT, device);
            throw t;
        } catch (ServerBusyException s) {
            trackingEvents.track(EventType.SERVER_BUSY, device);
            throw s;
        }

        info("Got response from ACS from getting new configuration: %s for device descriptor: %s", response, device);
        progressMonitor.reportPercent(20);

        // StringUtils.isEmpty is true for both null and "", so either one means no update.
        // NO_UPDATE is tracked, progress jumps from 20 to 100, and no file or DOWNLOAD_FINISHED
        // event is written.
        if (StringUtils.isEmpty(response.getUri())) {
            trackingEvents.track(EventType.NO_UPDATE, device);
            info("No new configuration available for device descriptor %s", device);
            progressMonitor.reportPercent(100);
            return;
        }

        info("Downloading content from GET_CONFIG_URI: %s for device descriptor: %s", response.getUri(), device);
        byte[] content;

        // If the download fails, DOWNLOAD_FAILED is tracked and an error report is posted before
        // the original exception is rethrown. If postReport itself throws, that exception
        // propagates instead of e.
        try {
            content = connector.downloadConfigurationFile(response.getUri());
            info("Content has been downloaded from GET_CONFIG_URI: %s for device descriptor: %s", response.getUri(), device);
            progressMonitor.reportPercent(60);
        } catch (final ConfigurationFileNotFoundException | AdapterConfigurationException e) {
            final String errorMsg = "Error occurred while downloading from DM repository: " + e.getMessage();
            error(errorMsg, e);

            // The status details stay null. The error message goes into the ACC log field with
            // status err and DM_REPORT_ERROR_CODE as the single error code.
            final ReportRequest errorReport = buildReportRequest(device, DM_REPORT_ERROR_CODE, null, errorMsg, StatusCode.err);
            debug("Sending report to ACS with the data: %s for device descriptor: %s", errorReport.toString(), device);

            trackingEvents.track(EventType.DOWNLOAD_FAILED, device);
            connector.postReport(errorReport);

            throw e;
        }

        // The temp file path stored in the DOWNLOAD_FINISHED event is the only link
        // configureNewConfiguration has to this content. Version and external ID come from the
        // response, not from the request.
        try {
            final File file = IOUtils.writeTmpFile(context, content);
            trackingEvents.trackWithDetails(EventType.DOWNLOAD_FINISHED, response.getVersion(), response.getExternalID(), device, file.getAbsolutePath());
        } catch (final IOException e) {
            info("Error occurred when witting Adapter Configuration to tmp file for given device descriptor: %s", device);
            throw new AdapterConfigurationException("Error occurred when witting Adapter Configuration to tmp file for given device descriptor: %s", e);
        }

        // Progress steps for a full download are 10 after the request is built, 20 after the ACS
        // answer, 60 after the file is fetched, and 100 here.
        progressMonitor.reportPercent(100);
        info("Process of download new configuration for given device descriptor: %s finished successfully", device);
    }

    /**
     * Unlike the download path, this method does not call checkState or check that it is online.
     * It reports progress 10 at the start, 80 after the vehicle interface call and 100 on success.
     */
    @Override
    public final void configureNewConfiguration(final AdapterConfigurationDeviceDescriptor device, boolean force,
                                                final AdapterConfigurationProgressMonitor accProgressMonitor) throws AdapterConfigurationException, AdapterNotFoundException, AuthTokenException, ValidationException, BackendException, RequestRejectedException, ConfigurationNotFoundException, BrokenConnectionException, InvalidThingIdException, AccessException, TimeoutException, ServerBusyException, UnknownCodeException, VehicleInterfaceException {

        final ProgressMonitorWrapper progressMonitor = createProgressMonitor(accProgressMonitor);
        progressMonitor.reportPercent(10);

        // Only the most recent finished download is considered, so an older downloaded file is
        // never installed.
        final TrackingEvent downloadEvent = trackingEvents.findLatest(EventType.DOWNLOAD_FINISHED, device);

        if (downloadEvent == null) {
            error("There id no downloaded Vehicle Interface configuration for given device descriptor: %s", device);
            throw new NoConfigurationDownloadedException();
        }

        // Unless forced, refuses when the latest install has the same version and external ID as
        // the latest download. For example, install v2/A with download v2/A throws
        // ConfigurationAlreadyInstalledException, while download v3/A proceeds. ObjectUtils.equals
        // counts two nulls as equal.
        if (!force) {
            final TrackingEvent latestInstall = trackingEvents.findLatest(EventType.INSTALL_SUCCESSFUL, device);

            if (latestInstall != null
                    && ObjectUtils.equals(latestInstall.getVersion(), downloadEvent.getVersion())
                    && ObjectUtils.equals(latestInstall.getExternalId(), downloadEvent.getExternalId())) {
                error("Vehicle Interface configuration for the given device descriptor: %s is already installed", device);
                throw new ConfigurationAlreadyInstalledException();
            }
        }


        try {
            info("Reading file content for given path: %s for given device descriptor: %s", downloadEvent.getFileUrl(), device);
            // A null result is treated as meaning the downloaded file is gone.
            final byte[] content = IOUtils.readFile(downloadEvent.getFileUrl());

            if (content == null) {
                error("There id no downloaded Vehicle Interface configuration file for given device descriptor: %s inside tmp", device);
                throw new NoConfigurationDownloadedException();
            }

            info("Content for given file: %s has been read for given device descriptor: %s", downloadEvent.getFileUrl(),device);
            // The caller's unwrapped monitor is passed here, so the wrapper's exception guard does
            // not cover progress reported by the vehicle interface.
            VehicleInterfaceResponse response =
                    VehicleInterfaceFacadeFactory.SINGLETON.getVehicleInterface().configureVehicleInterface(content, accProgressMonitor);
            progressMonitor.reportPercent(80);

            // The report is posted before the error check, so ACS receives a report for both a
            // failed and a successful install.
            final ReportRequest report = response.toReportRequest(device);

            debug("Sending report to ACS with the data: %s for given device descriptor: %s", report.toString(), device);

            connector.postReport(report);
            debug("Report to ACS has been sent for device descriptor: %s.", device);

            // On failure, INSTALL_SUCCESSFUL is not recorded and the temp file is not deleted, so
            // a later call can retry the same download.
            if (response.isErrorResponse()) {
                trackingEvents.track(EventType.INSTALL_NOT_SUCCESSFUL, device);
                error("Error occurred while configuring adapter for device descriptor: %s", device);
                throw new VehicleInterfaceException(response.getErrorCode());
            } else {
                // The install event copies the download's version and external ID. These are what
                // the next download request sends and what the duplicate-install check compares.
                trackingEvents.trackWithDetails(EventType.INSTALL_SUCCESSFUL, downloadEvent.getVersion(), downloadEvent.getExternalId(), device, downloadEvent.getFileUrl());
            }

            progressMonitor.reportPercent(100);
            // The file is deleted only after a successful install.
            IOUtils.deleteFile(downloadEvent.getFileUrl());
            info("Finished configuration of adapter with success for given device descriptor: %s.", device);


        } catch (final IOException e) {
            info("Error occurred when reading Adapter Configuration from the tmp file for given device descriptor: %s", device);
            throw new AdapterConfigurationException("Error occurred when reading Adapter Configuration from the tmp file for given device descriptor: %s", e);
        }
    }

    /**
     * All seven values must be non-null. onStart relies on the URL and timeouts for the connector
     * and on the database password to open the event store.
     */
    @Override
    protected final void validateConfiguration(ComponentConfiguration configuration) throws ConfigurationException {
        debug("Component read configuration: %s", configuration);

        checkNotNull(configuration, "Configuration must be set");
        checkNotNull(configuration.getUrl(), "Endpoint Url must be set");
        checkNotNull(configuration.getMaxRetry(), "Max retry must be set");
        checkNotNull(configuration.getConnectionTimeout(), "Connection timeout must be set");
        checkNotNull(configuration.getReadTimeout(), "Read timeout retry must be set");
        checkNotNull(configuration.getDownloadInterval(), "Download interval must be set");
        checkNotNull(configuration.getDatabasePassword(), "Database password must be set");
    }

    /**
     * Nothing is set up here; all resources are created in onStart.
     */
    @Override
    protected final void initialise(ComponentConfiguration configuration) throws InitialisationException {
    }

    /**
     * The connector is created before the event store is opened. If openWithKey throws, the
     * connector is already assigned but the event service is not open.
     */
    @Override
    protected final void onStart() throws AppToolkitException {
        connector = ACSConnectorFactory.SINGLETON.getConnector(configuration);
        trackingEvents = TrackingEventFactory.SINGLETON.getEventService(context);
        trackingEvents.openWithKey(configuration.getDatabasePassword());
    }

    /**
     * Only the event store is closed; the connector is left as it is.
     */
    @Override
    protected final void onStop() throws AppToolkitException {
        trackingEvents.close();
    }

    /**
     * Fills a report from the device descriptor through ObjectBuilder and wraps the single error
     * code in a one-element array.
     */
    private ReportRequest buildReportRequest(final AdapterConfigurationDeviceDescriptor device, final int errorCode,
                                             final String statusDetails, final String accLog, final StatusCode status) {
        final ReportRequest report = ObjectBuilder.build(ReportRequest.class, device);
        report.setErrorCode(new int[]{errorCode});
        report.setStatusDetails(statusDetails);
        report.setStatus(status);
        report.setAccLog(accLog);
        return report;
    }

    /**
     * Applies two gates using the same interval. First, a finished download younger than the
     * interval blocks with ConfigurationAlreadyDownloadedException. Second, a started download
     * younger than the interval blocks with DownloadProcessAlreadyStarted. If both gates pass, a
     * new DOWNLOAD_STARTED event is recorded.
     */
    private void checkDownloadAllowed(AdapterConfigurationDeviceDescriptor descriptor) throws AdapterConfigurationException {
        // The interval is compared against Date.getTime() values, so it is in milliseconds.
        final long interval = getConfiguration().getDownloadInterval();


        final TrackingEvent latestSuccess = trackingEvents.findLatest(EventType.DOWNLOAD_FINISHED,
                descriptor);

        if (latestSuccess == null) {
            info("There is no downloaded Vehicle Interface Configuration for given device descriptor: %s. Continue " +
                    "download process.", descriptor);
        } else if (isDownloadExpired(latestSuccess, interval)) {
            info("There is already downloaded Vehicle Interface for given device descriptor: %s, and it is older than " +
                    "%d minutes. Continue download process.", descriptor, interval);
        } else {
            throw new ConfigurationAlreadyDownloadedException();
        }

        TrackingEvent latestStart = trackingEvents.findLatest(EventType.DOWNLOAD_STARTED,
                descriptor);

        if (latestStart == null) {
            error("There is not download process running. for given device descriptor: %s", descriptor);
            trackingEvents.track(EventType.DOWNLOAD_STARTED, descriptor);
        } else if (isDownloadExpired(latestStart, interval)) {
            info("Download process is older than interval %d for given device descriptor: %s. Initiate new process. ",
                    interval, descriptor);
            trackingEvents.track(EventType.DOWNLOAD_STARTED, descriptor);
        } else {
            error("Download process is already running and it is younger than the interval %d. for the given device " +
                    "descriptor: %s. Stopping the download process.", interval, descriptor);
            throw new DownloadProcessAlreadyStarted();
        }
    }

    /**
     * Uses a strict comparison. For an event at 1,000,000 ms with an interval of 600,000, the
     * event expires only once the current time passes 1,600,000; at exactly 1,600,000 it is still
     * fresh.
     */
    final boolean isDownloadExpired(final TrackingEvent latestSuccess, final long interval) {
        final long trackingEventTime = latestSuccess.getTimestamp().getTime();
        final long currentTime = new Date().getTime();
        return currentTime > trackingEventTime + interval;
    }

    /**
     * Each call wraps the caller's monitor anew, so progress reporting never lets a monitor
     * exception abort the flow.
     */
    final ProgressMonitorWrapper createProgressMonitor(final AdapterConfigurationProgressMonitor progressMonitor) {
        return new ProgressMonitorWrapper(progressMonitor);
    }

    /**
     * The default provider builds the configuration from Android resources through the given
     * context.
     */
    @Override
    protected final AppComponentProvider createDefaultProvider() {
        return new ConfigurationProvider(context);
    }
}
