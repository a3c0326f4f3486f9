package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AccessException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BackendException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BlacklistException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BrokenConnectionException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationFileNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.RequestRejectedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ServerBusyException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.TimeoutException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.UnknownCodeException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ValidationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationResponse;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportResponse;

/**
 * ACS connector provides method to communicate with ACS via REST POST request
 * 
 */
public interface ACSConnector {

    /**
     * downloads file from given url
     * 
     * @param url file url to download
     * @return content of the file
     * @throws AccessException
     *             thrown if response http status code is 401
     * @throws AdapterConfigurationException
     *             unknown error occurred during the download
     * @throws ConfigurationFileNotFoundException
     *             thrown if response http status code is 404
     * @throws ServerBusyException
     *             thrown if server is busy
     * @throws AuthTokenException
     *             if retrieving auth token attributes was failed
     */
    public byte[] downloadConfigurationFile(String url) throws AdapterConfigurationException, ConfigurationFileNotFoundException, AccessException,
    ServerBusyException, AuthTokenException;

    /**
     * Calls ACS post method for getting configuration
     * 
     * @param configurationRequest {@link GetConfigurationRequest}
     * @return configuration response {@link GetConfigurationResponse}
     * @throws AdapterNotFoundException
     *             adapter for given parameters could not be found
     * @throws ConfigurationNotFoundException
     *             configuration for given parameters could not be found
     * @throws InvalidThingIdException
     *             thing id is invalid
     * @throws RequestRejectedException
     *             request was denied by the server
     * @throws UnknownCodeException
     *             got unknown error code in http request
     * @throws BackendException
     *             internal error in ACS occurred, ACS admins have to handle this
     * @throws TimeoutException
     *             timeout is reached while getting configuration
     * @throws BrokenConnectionException
     *             cannot connect to target
     * @throws AdapterConfigurationException
     *             unknown error occurred during the call
     * @throws AccessException
     *             thrown if response http status code is 401 or 403
     * @throws ValidationException
     *             thrown if sent parameters are invalid
     * @throws BlacklistException
     *             thrown if device is on ACS blacklist
     * @throws ServerBusyException
     *             thrown if server is busy
     * @throws AuthTokenException
     *             if retrieving auth token attributes was failed
     *             
     */
    public GetConfigurationResponse getConfiguration(GetConfigurationRequest configurationRequest) throws AdapterNotFoundException, ConfigurationNotFoundException,
    InvalidThingIdException, RequestRejectedException, ValidationException, UnknownCodeException, AdapterConfigurationException, BackendException, TimeoutException, BrokenConnectionException, AccessException,
    BlacklistException, ServerBusyException, AuthTokenException;

    /**
     * Calls ACS post method for sending report
     * 
     * @param report {@link ReportRequest}
     * @return ACS response {@link ReportResponse}
     * @throws AdapterNotFoundException
     *             adapter for given parameters could not be found
     * @throws ConfigurationNotFoundException
     *             configuration for given parameters could not be found
     * @throws InvalidThingIdException
     *             thing id is invalid
     * @throws RequestRejectedException
     *             request was denied by the server
     * @throws UnknownCodeException
     *             got unknown error code in http request
     * @throws BackendException
     *             internal error in ACS occurred, ACS admins have to handle this
     * @throws TimeoutException
     *             timeout is reached while sending report
     * @throws BrokenConnectionException
     *             cannot connect to target
     * @throws AdapterConfigurationException
     *             unknown error occurred during the call
     * @throws AccessException
     *             thrown if response http status code is 401 or 403
     * @throws ValidationException
     *             thrown if sent parameters are invalid
     * @throws ServerBusyException
     *             thrown if server is busy
     * @throws AuthTokenException
     *             if retrieving auth token attributes was failed
     */
    public ReportResponse postReport(ReportRequest report) throws AdapterNotFoundException, ConfigurationNotFoundException, InvalidThingIdException, ValidationException,
    RequestRejectedException, UnknownCodeException, AdapterConfigurationException, BackendException, TimeoutException, BrokenConnectionException, AccessException, ServerBusyException, AuthTokenException;

}
