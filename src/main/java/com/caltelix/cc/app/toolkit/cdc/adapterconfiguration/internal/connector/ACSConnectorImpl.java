/*
 * Talks to ACS over HTTP. getConfiguration and postReport POST their request to the configured URL
 * and map the reply to a response class, while downloadConfigurationFile fetches raw bytes from a
 * URL the caller gives. Each call validates its input with Assert, builds headers from the current
 * auth session via getAuthHeaders, then hands off to the HttpManager with ACSErrorHandler for
 * POSTs or DMExceptionHandler for downloads, which turn error statuses into typed exceptions.
 * Declared exception types are rethrown unchanged and anything else is wrapped in
 * AdapterConfigurationException. The manager is configured once in the constructor with timeouts
 * and retry count from ComponentConfiguration.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementService;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent;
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
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpManager;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpManagerFactory;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.GetConfigurationResponse;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportResponse;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link ACSConnector}
 * 
 */
final class ACSConnectorImpl implements ACSConnector {

    /**
     * HTTP client obtained from HttpManagerFactory and configured in the constructor; every
     * request this connector makes goes through it.
     */
    private final HttpManager defaultHttpManager;

    /**
     * Supplies the ACS endpoint URL for both POST calls; the download call uses its own url
     * argument instead.
     */
    private final ComponentConfiguration configuration;

    /**
     * Default constructor
     * 
     * @param configuration {@link ComponentConfiguration}
     */
    ACSConnectorImpl(final ComponentConfiguration configuration) {
        // getting default manager
        defaultHttpManager = HttpManagerFactory.SINGLETON.getManager();
        // Timeouts and retry count are read as Integer objects and passed unchanged to configure;
        // this class does not check them for null or range.
        final Integer connectionTimeout = configuration.getConnectionTimeout();
        final Integer readTimeout = configuration.getReadTimeout();
        final Integer maxRetry = configuration.getMaxRetry();

        // configure default manager with our config
        defaultHttpManager.configure(connectionTimeout, readTimeout, maxRetry);
        // Kept so getUrl is read at request time by the POST methods.
        this.configuration = configuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] downloadConfigurationFile(final String url) throws AdapterConfigurationException, ConfigurationFileNotFoundException, AccessException,
    ServerBusyException, AuthTokenException {
        // Checked before the try block, so an Assert failure reaches the caller as thrown and is
        // not wrapped in AdapterConfigurationException.
        Assert.assertNotEmpty(url, "url");
        try {
            LogUtils.info("Downloading content for given configuration url: %s", url);
            // get auth headers
            final Map<String, String> map = new HashMap<String, String>();
            // Headers are copied into a fresh map per call; when getAuthHeaders returns an empty
            // map the request is sent with no auth headers.
            map.putAll(getAuthHeaders());
            LogUtils.info("Content for given configuration url: %s has been downloaded", url);
            // DMExceptionHandler receives the url so that a 404 can be reported as
            // ConfigurationFileNotFoundException naming the requested file.
            return defaultHttpManager.downloadContent(url, new DMExceptionHandler(url), map);
        } catch (ConfigurationFileNotFoundException | AccessException | ServerBusyException | AuthTokenException e) {
            // These declared types pass through unchanged; anything else, such as the plain
            // HttpException DMExceptionHandler throws for other statuses, reaches the next catch
            // and is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AdapterConfigurationException(
                    "Unknown error occurred while downloading configuration file from DM", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ReportResponse postReport(final ReportRequest report) throws AdapterNotFoundException, ConfigurationNotFoundException, InvalidThingIdException, ValidationException,
    RequestRejectedException, UnknownCodeException, AdapterConfigurationException, BackendException, TimeoutException, BrokenConnectionException, AccessException, ServerBusyException, AuthTokenException {
        // All six checks run outside the try, so a missing report or field fails before any auth
        // lookup or network call and is not wrapped; unlike getConfiguration, status is also
        // required.
        Assert.assertNotEmpty(report, "report");
        Assert.assertNotEmpty(report.getDeviceID(), "deviceID");
        Assert.assertNotEmpty(report.getGroupID(), "groupID");
        Assert.assertNotEmpty(report.getProductID(), "productId");
        Assert.assertNotEmpty(report.getThingID(), "thingID");
        Assert.assertNotEmpty(report.getStatus(), "status");
        try {
            LogUtils.info("Sending given report %s to url: %s", report, configuration.getUrl());
            // get auth headers
            final Map<String, String> map = new HashMap<String, String>();
            // Auth headers are fetched before the post; AuthTokenException is in the rethrow list
            // below, so it reaches the caller unchanged.
            map.putAll(getAuthHeaders());
            // ACSErrorHandler converts error responses into the typed exceptions caught below; a
            // new handler is created per call and holds no state.
            return defaultHttpManager.post(configuration.getUrl(), report, ReportResponse.class, new ACSErrorHandler(), map);
        } catch (AdapterNotFoundException | ConfigurationNotFoundException | InvalidThingIdException | ValidationException | RequestRejectedException | UnknownCodeException | BackendException | TimeoutException
                | BrokenConnectionException | AccessException | ServerBusyException | AuthTokenException e) {
            // rethrow these as they are, otherwise they would be wrapped in AdapterConfigurationException
            throw e;
        } catch (Exception e) {
            // Any other exception becomes AdapterConfigurationException with the cause attached;
            // BlacklistException is not in the list above, so unless it is a subtype of a listed
            // type, a blacklisted reply to a report ends up here.
            throw new AdapterConfigurationException("Unknown error occurred during http request", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final GetConfigurationResponse getConfiguration(final GetConfigurationRequest configurationRequest) throws AdapterNotFoundException, ConfigurationNotFoundException, InvalidThingIdException,
    RequestRejectedException, ValidationException, UnknownCodeException, AdapterConfigurationException, BackendException, TimeoutException, BrokenConnectionException, AccessException, BlacklistException, ServerBusyException,
    AuthTokenException {
        // Four fields are required here and status is not, unlike postReport; the checks run
        // before the try, so their failures are not wrapped.
        Assert.assertNotEmpty(configurationRequest, "configurationRequest");
        Assert.assertNotEmpty(configurationRequest.getDeviceID(), "deviceID");
        Assert.assertNotEmpty(configurationRequest.getGroupID(), "groupID");
        Assert.assertNotEmpty(configurationRequest.getProductID(), "productId");
        Assert.assertNotEmpty(configurationRequest.getThingID(), "thingID");
        try {
            // get auth headers
            final Map<String, String> map = new HashMap<String, String>();
            map.putAll(getAuthHeaders());
            LogUtils.info("Sending configuration request: %s to url: %s", configurationRequest, configuration.getUrl());
            // Same flow as postReport, except the reply is mapped to GetConfigurationResponse and
            // BlacklistException is rethrown unchanged.
            return defaultHttpManager.post(configuration.getUrl(), configurationRequest, GetConfigurationResponse.class, new ACSErrorHandler(), map);
        } catch (AdapterNotFoundException | InvalidThingIdException | ValidationException | RequestRejectedException | UnknownCodeException | ConfigurationNotFoundException | BackendException | TimeoutException
                | BrokenConnectionException | AccessException | BlacklistException | ServerBusyException | AuthTokenException e) {
            // rethrow these as they are, otherwise they would be wrapped in AdapterConfigurationException
            throw e;
        } catch (Exception e) {
            // Unlike postReport, the cause's message is appended to the wrapper message.
            throw new AdapterConfigurationException("Unknown error occurred during http request: " + e.getMessage(), e);
        }
    }

    /**
     * gets auth headers from auth management service
     * 
     * @return {@link Map} of {@link Attribute} names to values
     * @throws AuthTokenException
     *             thrown if retrieving auth attributes was failed
     * */
    final Map<String, String> getAuthHeaders() throws AuthTokenException {
        // Starts empty and stays empty when the service reports no authentication, so the caller
        // then sends no auth headers at all.
        final Map<String, String> map = new HashMap<String, String>();
        try {
            // Looked up on every call rather than cached, so each request uses whatever service
            // and session are current.
            final AuthManagementService authManagement = AppComponentRegistry.getInstance().getComponent(AuthManagementService.class);
            if (authManagement.isAuthenticated()) {
                // Each token attribute becomes one header keyed by its name; if two attributes
                // share a name, the later one in the token list overwrites the earlier.
                for (final Attribute attribute : authManagement.getSession((Object) AdapterConfigurationComponent.KEY_API_AUTHENTICATOR).getTokens()) {
                    map.put(attribute.getName(), attribute.getValue());
                }
            }
            return map;
        } catch (Exception e) {
            // Any failure is logged and rethrown as AuthTokenException, including a
            // NullPointerException from a null service or session; every public method passes this
            // exception on unchanged.
            LogUtils.error("Error during getting auth token from AuthManagement occurred.", e);
            throw new AuthTokenException("Error during getting auth token from AuthManagement occurred.", e);
        }
    }
}
