package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AccessException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BackendException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BlacklistException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BrokenConnectionException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationFileNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConsistencyCheckException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.DownloadProcessAlreadyStarted;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoNetworkException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.RequestRejectedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ServerBusyException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.TimeoutException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.UnknownCodeException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ValidationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

/**
 * AdapterConfigurationComponent is used to trigger download of confiurations
 *
 */
public interface AdapterConfigurationComponent extends AppComponent {

    /**
     * key derived from the package name of this component
     */
    String KEY_API_AUTHENTICATOR = AdapterConfigurationComponent.class.getPackage().getName();

    /**
     * @param adapterConfigurationDeviceDescriptor a configuration
     * @param progressMonitor                      a progressMonitor
     * @throws BrokenConnectionException
     * @throws InvalidThingIdException
     * @throws ServerBusyException
     * @throws AccessException
     * @throws TimeoutException
     * @throws ConfigurationNotFoundException
     * @throws AdapterNotFoundException
     * @throws ValidationException
     * @throws VehicleInterfaceException
     * @throws UnknownCodeException
     * @throws RequestRejectedException
     * @throws BackendException
     * @throws AdapterConfigurationException
     */
    void configureNewConfiguration(AdapterConfigurationDeviceDescriptor adapterConfigurationDeviceDescriptor, AdapterConfigurationProgressMonitor progressMonitor) throws BrokenConnectionException, InvalidThingIdException, ServerBusyException, AccessException, TimeoutException, ConfigurationNotFoundException, AuthTokenException, AdapterNotFoundException, ValidationException, VehicleInterfaceException, UnknownCodeException, RequestRejectedException, BackendException, AdapterConfigurationException;

    /**
     * @param adapterConfigurationDeviceDescriptor a configuration
     * @param skipDownload                         flag that is checked with downloaded id, and determines
     *                                             whether the download process should be enforced or skipped,
     *                                             if the configuration to be downloaded is already present on the VI
     * @param progressMonitor                      a progressMonitor
     * @throws BrokenConnectionException
     * @throws InvalidThingIdException
     * @throws ServerBusyException
     * @throws AccessException
     * @throws TimeoutException
     * @throws ConfigurationNotFoundException
     * @throws AuthTokenException
     * @throws AdapterNotFoundException
     * @throws ValidationException
     * @throws VehicleInterfaceException
     * @throws UnknownCodeException
     * @throws RequestRejectedException
     * @throws BackendException
     * @throws AdapterConfigurationException
     */
    void configureNewConfiguration(AdapterConfigurationDeviceDescriptor adapterConfigurationDeviceDescriptor, boolean skipDownload, AdapterConfigurationProgressMonitor progressMonitor) throws BrokenConnectionException, InvalidThingIdException, ServerBusyException, AccessException, TimeoutException, ConfigurationNotFoundException, AuthTokenException, AdapterNotFoundException, ValidationException, VehicleInterfaceException, UnknownCodeException, RequestRejectedException, BackendException, AdapterConfigurationException;

    /**
     * @param adapterConfigurationDeviceDescriptor adapter configuration
     * @param progressMonitor                      a progressMonitor
     * @throws AdapterNotFoundException
     * @throws ConfigurationNotFoundException
     * @throws RequestRejectedException
     * @throws ValidationException
     * @throws InvalidThingIdException
     * @throws AdapterConfigurationException
     * @throws UnknownCodeException
     * @throws ConfigurationFileNotFoundException
     * @throws BackendException
     * @throws TimeoutException
     * @throws BrokenConnectionException
     * @throws AccessException
     */
    void downloadConfiguration(AdapterConfigurationDeviceDescriptor adapterConfigurationDeviceDescriptor, AdapterConfigurationProgressMonitor progressMonitor) throws AdapterNotFoundException, ConfigurationNotFoundException, RequestRejectedException, ValidationException, InvalidThingIdException, AdapterConfigurationException, UnknownCodeException, ConfigurationFileNotFoundException, BackendException, TimeoutException, BrokenConnectionException, AccessException, NoNetworkException, ConsistencyCheckException, BlacklistException, ServerBusyException, AuthTokenException, DownloadProcessAlreadyStarted, ConfigurationAlreadyDownloadedException;

    /**
     * @param adapterConfigurationDeviceDescriptor adapter configuration
     * @param skipDownload                         flag that is checked with downloaded id, and determines
     *                                             whether the download process should be enforced or skipped,
     *                                             if the configuration to be downloaded is already present on the VI
     * @param progressMonitor                      a progressMonitor
     * @throws AdapterNotFoundException
     * @throws ConfigurationNotFoundException
     * @throws RequestRejectedException
     * @throws ValidationException
     * @throws InvalidThingIdException
     * @throws AdapterConfigurationException
     * @throws UnknownCodeException
     * @throws ConfigurationFileNotFoundException
     * @throws BackendException
     * @throws TimeoutException
     * @throws BrokenConnectionException
     * @throws AccessException
     */
    void downloadConfiguration(AdapterConfigurationDeviceDescriptor adapterConfigurationDeviceDescriptor, boolean skipDownload, AdapterConfigurationProgressMonitor progressMonitor) throws AdapterNotFoundException, ConfigurationNotFoundException, RequestRejectedException, ValidationException, InvalidThingIdException, AdapterConfigurationException, UnknownCodeException, ConfigurationFileNotFoundException, BackendException, TimeoutException, BrokenConnectionException, AccessException, NoNetworkException, ConsistencyCheckException, BlacklistException, ServerBusyException, AuthTokenException, DownloadProcessAlreadyStarted, ConfigurationAlreadyDownloadedException;

}
