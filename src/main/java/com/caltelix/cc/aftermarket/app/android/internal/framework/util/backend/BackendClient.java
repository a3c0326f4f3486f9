/*
 * Sends one HTTPS request to the backend and turns the reply into the request's result type. send
 * checks the URL and wraps checked failures in BackendCommException. executeRequest opens the
 * connection, sets the method and headers, writes the body, then dispatches on the status code.
 * Subclasses add their own headers through prepareRequest before the body is written, and map
 * failed replies through createCommException. All clients share one URL factory and connection
 * pool through OkUrlFactoryProvider, so the first request decides the proxy and HTTP client
 * settings for every later request.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.DiagnosisErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblem;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base backend client implementation that handles HTTP communication with the respective backends.
 */
public abstract class BackendClient implements Backend {
    /**
     * The logger name is the same as the one used by CCBackendClient and ErrorResponse, so their
     * output appears under one network tag.
     */
    private static final Logger log = LoggerFactory.getLogger("carla-fw-network----");

    /**
     * Only used when the shared OkUrlFactoryProvider has no URL factory yet; once another client
     * has created it, this factory is never asked for a client.
     */
    private final HttpClientProvider clientFactory;

    /** Reply for an empty JSON response . */
    private static final BackendReply emptyReply = new BackendReply();

    /**
     * Not null-checked here, unlike clientFactory; it is handed to a new DiagnosisErrorCallback on
     * every request.
     */
    private final BlockedObdAdapterProblem vehicleModel;

    protected BackendClient(final HttpClientProvider clientFactory, BlockedObdAdapterProblem vehicleModel) {
        this.vehicleModel = vehicleModel;
        this.clientFactory = Validate.notNull(clientFactory);
    }

    /**
     * Final, so every subclass goes through the same URL check and exception wrapping; subclasses
     * can only influence prepareRequest and createCommException.
     */
    @Override
    public final <T> T send(final PropertyMap properties,
                            final BackendRequest<T> request) throws BackendCommException {

        // Assigned exactly once in each catch branch; the throw after the try is reached only when
        // one of them ran, because a successful request returns from inside the try.
        final BackendCommException wrapperException;

        Validate.notNull(request);
        final ConnectionConfig config = new ConnectionConfigBuilder(properties)
                .build();

        // Taken before the URL checks so that a timeout message reports the whole call, for
        // example "after 30012ms, timeout=30000ms" when the read timeout fired.
        final long startMillis = System.currentTimeMillis();

        // The full URL is the configured app API base followed by the request's path, with no
        // separator added, so the path is expected to carry its own leading slash.
        final String appApiUrlString = config.getAppApiUrl() + request.getPath();

        try {
            // Validate and the URL and protocol failures throw unchecked exceptions, which none of
            // the catch clauses below intercept, so they reach the caller unwrapped.
            Validate.notEmpty(appApiUrlString);

            final URL appApiUrl;

            try {
                appApiUrl = new URL(appApiUrlString);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Invalid URL " + appApiUrlString, e);
            }

            // The protocol check happens before any connection is opened, so a plain http base URL
            // never produces network traffic.
            if (!"https".equals(appApiUrl.getProtocol())) {
                throw new InvalidParameterException("Wrong protocol, only https is allowed");
            }

            // executeRequest parses the URL again from the same two parts; the copy checked here
            // is used only for validation.
            return executeRequest(config, request);

            // @formatter:off
        } catch (GeneralSecurityException e) {
            // Each checked failure type gets its own message but keeps the service name, so
            // callers can tell which backend call failed.
            log.debug("BackendClient.send caught GeneralSecurityException", e);
            wrapperException = new BackendCommException(
                    "GeneralSecurityException in BackendClient#send",
                    e,
                    request.getServiceName());

        } catch (JSONException e) {
            log.debug("BackendClient.send caught JSONException", e);
            wrapperException = new BackendCommException(
                    "JSONException in BackendClient#send",
                    e,
                    request.getServiceName());

        } catch (UnexpectedMimeTypeException e) {
            log.debug("BackendClient.send caught UnexpectedMimeTypeException", e);
            wrapperException = new BackendCommException(
                    "UnexpectedMimeTypeException in BackendClient#send",
                    e,
                    request.getServiceName());

        } catch (InterruptedIOException e) {
            // Show a dedicated error message and append diagnostic information.
            final long elapsedMillis = System.currentTimeMillis() - startMillis;
            // Only this branch adds the elapsed time and the configured timeout to the message;
            // the other branches keep the message fixed.
            log.debug("BackendClient.send caught InterruptedIOException", e);
            wrapperException = new BackendCommException(
                    "InterruptedIOException in BackendClient#send "
                            + request.getServiceName() + " after "
                            + elapsedMillis + "ms, timeout="
                            + config.getServerTimeoutMillis() + "ms",
                    e,
                    request.getServiceName());

        } catch (IOException e) {
            // Must stay after the InterruptedIOException clause, because that type is a subclass
            // of IOException and would otherwise never be reached.
            log.debug("BackendClient.send caught IOException", e);
            wrapperException = new BackendCommException(
                    "IOException in BackendClient#send",
                    e,
                    request.getServiceName());
        // @formatter:on
        }

        // some error occurred, just throw it
        throw wrapperException;
    }

    /**
     * Implements the actual communication.
     */
    private <T> T executeRequest(final ConnectionConfig connection, final BackendRequest<T> request) throws GeneralSecurityException,
            IOException, JSONException, BackendCommException, UnexpectedMimeTypeException {

        // Stays null only if a branch below leaves it unset; the 200 and 204 branches always
        // assign it and the default branch throws.
        T response = null;

        Validate.notNull(request);

        final URL fullUrl = new URL(connection.getAppApiUrl() + request.getPath());
        final String fullUrlText = fullUrl.toString();
        final String loginName = connection.getLoginName();

        Validate.notNull(fullUrlText);
        final String fullUrlWithoutUserName;
        if (loginName != null) {
            // The login name can appear in the URL, so every occurrence is masked before the URL
            // is logged or stored as the display URL.
            fullUrlWithoutUserName = fullUrlText.replace(loginName, "********");
        } else {
            fullUrlWithoutUserName = fullUrlText;
        }

        log.info("BackendClient.send method={}, fullUrl={}", request.httpMethod(), fullUrlWithoutUserName);

        // The timeout is configured as a long but the connection setters take an int, hence the
        // conversion.
        final int timeoutMilliseconds = Long.valueOf(connection.getServerTimeoutMillis()).intValue();
        final HttpConnectionWrapper httpConnection = new HttpConnectionWrapper(fullUrl, fullUrlWithoutUserName, timeoutMilliseconds,
                clientFactory);

        // open the connection
        Validate.isTrue(HttpConnectionWrapper.State.NOT_CONNECTED.equals(httpConnection.state),
                "Bad State - can open connection if NOT_CONNECTED before");
        final long openStartMillis = System.currentTimeMillis();
        // The provider is a process-wide singleton; locking on it makes sure only one thread
        // creates the URL factory.
        final OkUrlFactoryProvider pool = OkUrlFactoryProvider.getInstance();
        final HttpClientProvider connectionClientFactory = httpConnection.clientFactory;
        synchronized (pool) {
            if (pool.urlFactory == null) {
                Validate.notNull(connectionClientFactory);
                OkUrlFactoryProvider.LOG.info("create OkUrlFactoryProvider");
                // A proxy is used only when both system properties are non-blank; the port must be
                // a decimal integer, or Integer.valueOf throws NumberFormatException.
                final String proxyHost = System.getProperty("http.proxyHost");
                final String proxyPort = System.getProperty("http.proxyPort");
                final OkHttpClient client = connectionClientFactory.createHttpClient();
                if (StringUtils.isNotBlank(proxyHost) && StringUtils.isNotBlank(proxyPort)) {
                    client.setProxy(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort).intValue())));
                }
                // Every client created by the factory uses the same pool, so connections are
                // reused across requests and across BackendClient instances.
                client.setConnectionPool(OkUrlFactoryProvider.getConnectionPool());
                pool.urlFactory = new OkUrlFactory(client);
                // Java lets the stream handler factory be installed only once per JVM; the null
                // check above ensures this runs only when the shared factory is first created.
                URL.setURLStreamHandlerFactory(pool.urlFactory);
            }
        }
        // The connection comes from the shared factory, not from this client's own clientFactory,
        // so settings made on the first client apply here too.
        httpConnection.connection = pool.urlFactory.open(httpConnection.url);
        httpConnection.connection.setConnectTimeout(httpConnection.timeoutMillis);
        httpConnection.connection.setReadTimeout(httpConnection.timeoutMillis);
        final long openEndMillis = System.currentTimeMillis();
        // Caches are turned off so that every call reaches the backend.
        httpConnection.connection.setUseCaches(false);
        HttpConnectionWrapper.timingLog.debug("HttpConnectionWrapper#openConnection {} succeeded in {} ms",
                new Object[]{httpConnection.displayUrl, Long.valueOf(openEndMillis - openStartMillis)});
        // The OPENED state is what the Validate checks before setting the method and writing the
        // body require; if it is not set, those checks fail.
        httpConnection.state = HttpConnectionWrapper.State.OPENED;
        log.debug("connection {} opened", fullUrlWithoutUserName);

        try {
            final String requestMethod = request.httpMethod().name();

            Validate.notNull(requestMethod);
            Validate.isTrue(HttpConnectionWrapper.State.OPENED.equals(httpConnection.state),
                    "Must be in OPENED state to change request method - otherwise its to  early/late");
            // The method must be set before the output stream is requested below, because after
            // that the connection counts as connected and can no longer be changed.
            httpConnection.connection.setRequestMethod(requestMethod);

            httpConnection.setRequestProperty("Accept", request.getAcceptType(), false);

            // The subclass hook runs after the method and Accept header are set but before the
            // body is written, so any headers it adds, such as authorization, are still accepted.
            this.prepareRequest(request, httpConnection, connection);

            final byte[] bodyContent = request.getBody();
            final String contentType = request.getContentType();
            // Builds a text for the trace log only; it never affects what is sent.
            final String requestContentDesc = generateStringForLoggingRequest(bodyContent, contentType);

            // write the request body
            HttpConnectionWrapper.traceLog.debug("ENTER {}#{}:\t{}\t{}\t{}",
                    new Object[]{"HttpConnectionWrapper", "writeOutputData", httpConnection.traceInfo(),
                            httpConnection.displayUrl, httpConnection.requestHeaders});
            // The body and content type must be non-null even for a bodiless request; GET and
            // DELETE requests are expected to supply an empty array.
            Validate.notNull(bodyContent);
            Validate.notNull(requestContentDesc);
            Validate.notNull(contentType);
            Validate.isTrue(HttpConnectionWrapper.State.OPENED.equals(httpConnection.state), "Can only write in OPENED state");
            httpConnection.requestContentDesc = requestContentDesc;
            final int length = bodyContent.length;
            // Content-Length is always sent, 0 for an empty body, while Content-Type and output
            // mode are set only when there are bytes to send.
            httpConnection.setRequestProperty("Content-Length", String.valueOf(length), false);
            if (length > 0) {
                httpConnection.setRequestProperty("Content-Type", contentType, false);
                httpConnection.connection.setDoOutput(true);
            }
            // The headers are copied now because the connection refuses to report request
            // properties once it has connected; the copy is later logged on errors.
            final Map<String, List<String>> requestProperties =
                    new HashMap<>(httpConnection.connection.getRequestProperties());
            HttpConnectionWrapper.log.debug("{}#{} requestProperties={}",
                    new Object[]{"HttpConnectionWrapper", "writeOutputData", requestProperties});
            if (length > 0) {
                // Asking for the output stream is what connects, so no request header can be added
                // after this point.
                final OutputStream outputStream = httpConnection.connection.getOutputStream();
                Validate.notNull(bodyContent);
                Validate.notNull(outputStream);
                final DataOutputStream stream = new DataOutputStream(outputStream);
                final long writeStartMillis = System.currentTimeMillis();
                try {
                    stream.write(bodyContent);
                    stream.flush();
                    final long writeEndMillis = System.currentTimeMillis();
                    HttpConnectionWrapper.timingLog.debug("{}#{}: write and flush {} succeeded in {} ms",
                            new Object[]{"HttpConnectionWrapper", "writeDataAndCloseStream", httpConnection.displayUrl,
                                    Long.valueOf(writeEndMillis - writeStartMillis)});
                } catch (IOException e) {
                    // A failed write or flush is only logged; the request still goes on to read
                    // the response code, so the server's status decides the outcome.
                    final long writeEndMillis = System.currentTimeMillis();
                    HttpConnectionWrapper.timingLog.warn("HttpConnectionWrapper#writeDataAndCloseStream: write and flush "
                            + httpConnection.displayUrl + " failed in " + (writeEndMillis - writeStartMillis) + " ms", e);
                } finally {
                    try {
                        // The stream is closed whether writing succeeded or not; a failure to
                        // close is logged and not rethrown.
                        stream.close();
                    } catch (IOException e) {
                        HttpConnectionWrapper.log.error(
                                "HttpConnectionWrapper#writeDataAndCloseStream: closing output stream failed", e);
                    }
                }
            }
            HttpConnectionWrapper.traceLog.debug("LEAVE {}#{}:\t{}\t{}\t{}",
                    new Object[]{"HttpConnectionWrapper", "writeOutputData", httpConnection.traceInfo(),
                            httpConnection.displayUrl, requestContentDesc});

            if (bodyContent.length == 0) {
                log.debug("BackendClient.send without content");
            }

            // The status code is fetched once here; both this method and handleOtherHttpErrors
            // then read it back through getResponseCode.
            httpConnection.fetchResponseCode();
            int responseCode = httpConnection.getResponseCode();
            log.info("BackendClient.send responseCode={}", responseCode + " contentType=" + httpConnection.getContentType());
            // A new callback is made for every request, but only the error branch uses it.
            DiagnosisErrorCallback diagnosisErrorCallback = new DiagnosisErrorCallback(vehicleModel);
            switch (responseCode) {
                case 200:

                    final String acceptType = request.getAcceptType();

                    // JSON parsing is chosen from what the request asked for, not from what the
                    // server declared; readJsonReply then checks the declared type itself.
                    if (acceptType.equalsIgnoreCase("application/json")) {
                        final BackendReply reply = readJsonReply(httpConnection);
                        response = request.parseResponse(reply);

                    } else {
                        // BackendReply rejects an empty byte array through Validate, so a
                        // zero-byte non-JSON 200 reply fails with an unchecked exception rather
                        // than a parsed result.
                        byte[] data = httpConnection.receiveInputBinary();

                        log.debug("{} received {} bytes (binary)", httpConnection.displayUrl, data.length);
                        response = request.parseResponse(new BackendReply(data));
                    }
                    break;

                case 204:
                    // empty body
                    response = request.parseResponse(emptyReply);
                    break;

                // Every status other than 200 and 204 comes here, so a 201 or 304, for example, is
                // also turned into an exception.
                default:
                    BackendCommException handledException = handleOtherHttpErrors(httpConnection, request, requestProperties);

                    // For an expected error, the request's OBD adapter ID, when present, is
                    // recorded as blocked in the diagnosis model before the exception is thrown;
                    // without an ID only an error is logged.
                    if (DiagnosisErrorCallback.isExpectedError(handledException)) {
                        if (request.getObdAdapterId().isPresent()) {
                            diagnosisErrorCallback.diagnosisModel.setBlockedObdAdapterId(request.getObdAdapterId());
                        } else {
                            DiagnosisErrorCallback.log.error("BlockedObdAdapterModelUpdater#"
                                    + "handleBlockedObdAdapterStatus: obdadapter id is absent ", handledException);
                        }
                    }

                    throw handledException;
            }
            return response;
        } finally {
            // Runs after a result, a thrown error, or any exception once the connection is open,
            // so the connection is never left open past this method.
            httpConnection.disconnect();
        }
    }

    /**
     * Handles all known and (hopefully) unknown HTTP errors. Should only be called
     * if an HTTP error occurred (otherwise, read the payload).
     */
    private <T> BackendCommException handleOtherHttpErrors(final HttpConnectionWrapper httpConnection,
            final BackendRequest<T> request, Map<String, List<String>> requestProperties) throws UnexpectedMimeTypeException {

        // Stays null unless the error body can be read as JSON; createCommException receives null
        // in that case.
        JsonContainer jsonError = null;

        // ask the server which error occurred
        try {

            BackendReply reply = null;

            String contentType = httpConnection.getContentType();

            // The match is on the whole content type, ignoring case, so "application/json;
            // charset=UTF-8" does not match and its body is not read.
            if ("application/json".equalsIgnoreCase(contentType)) {
                reply = readJsonReply(httpConnection);
            }

            if (reply != null && reply.json != null) {
                if (reply.json == null) {
                    throw new ClassCastException(reply.toString());
                }
                jsonError = reply.json;
            }
        } catch (IOException e) {
            // Read failures are logged and swallowed so that an exception can still be built from
            // the status code alone; an UnexpectedMimeTypeException is not caught and propagates.
            log.warn("Cannot read JSON error due IOException {}", e);
        } catch (BackendCommException e) {
            log.warn("Cannot read BackendCommExcpetion due IOException {}", e);
        }

        final int responseCode = httpConnection.getResponseCode();

        // The response header fields and the URL are logged next to the request headers copied
        // before sending.
        log.debug("{}#handleOtherHttpErrors: requestHeaders={} {}", 
                BackendClient.class.getSimpleName(),
                requestProperties.toString(),
                httpConnection.describe(httpConnection.connection.getHeaderFields().toString(),
                        httpConnection.connection.getURL().toExternalForm()));

        final String serviceName = request.getServiceName();
        final Optional<String> diagnosisProblemId = request.getObdAdapterId();

        // default behaviour
        BackendCommException bce = createCommException(responseCode, jsonError, serviceName);
        log.warn("{}#handleOtherHttpErrors: {} service={} responseCode={} jsonError={}",
                BackendClient.class.getSimpleName(),
                httpConnection.describe(httpConnection.requestHeaders.toString(), httpConnection.displayUrl),
                request.getServiceName(),
                Integer.toString(responseCode),
                jsonError);

        return bce;
    }

    /**
     * Reads the reply as JSON and throws an BackendCommunicationException in case of failure.<br>
     * <br>
     * Note: this method handles empty replies by returning a {@link #emptyReply} object in
     * that case.
     *
     * @throws UnexpectedMimeTypeException thrown in case the content type doesn't match as expected json contenttypes (json, octet-stream)
     */
    private static BackendReply readJsonReply(final HttpConnectionWrapper httpConnection) throws BackendCommException, IOException,
        UnexpectedMimeTypeException {
        // Dispatches on the declared content type: octet-stream must be empty, and anything else
        // is read as UTF-8 text and parsed as JSON.
        BackendReply backendReply;
        final String receivedDataType = httpConnection.getContentType();
        if ("application/octet-stream".equalsIgnoreCase(receivedDataType)) {
            final byte[] data = httpConnection.receiveInputBinary();

            final int length = data.length;
            // An empty binary body is allowed and treated as the shared empty reply; any other
            // length means the server did not send JSON.
            if (length == 0) {
                log.info("Server sent empty binary response while waiting for JSON");
                backendReply = emptyReply;

            } else {
                log.error("Server sent {} bytes of binary data instead of expected JSON", length);
                throw new BackendCommException("Binary instead of JSON",
                        Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
            }

        } else {
            final String jsonText = httpConnection.receiveInputText("application/json", "UTF-8");

            // A null text is treated as a decoding problem, while an empty text counts as a valid
            // empty reply.
            if (jsonText == null) {
                // we got a problem here
                log.error("Got no valid data while reading json");
                throw new BackendCommException("Bad JSON/Content Type",
                        Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);

            } else if (jsonText.isEmpty()) {
                // nothing to see here
                backendReply = emptyReply;

            } else {
                // the mime type is not checked here, the received text is treated as JSON
                try {
                    // Parse failures are turned into a BackendCommException with the JSON decoding
                    // problem, so callers do not have to handle JSONException from this path.
                    backendReply = new BackendReply(jsonText);
                } catch (JSONException e) {
                    throw new BackendCommException("json error while decoding response",
                            e, Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
                }
            }
        }
        return backendReply;
    }

    /**
     * Describes the request body for logging: the JSON text, or the length of non JSON data.
     */
    private static String generateStringForLoggingRequest(final byte[] body, final String contentType) {
        // Only JSON bodies are decoded for the log; anything else is summarised by length, for
        // example a 512-byte binary body becomes "Non JSON-Data, Length=512".
        String description;
        if (contentType.equalsIgnoreCase("application/json")) {
            try {
                description = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch is not expected to run; if it does,
                // the log shows an empty description.
                log.error("generateStringForLoggingRequest - cannot parse UTF-8??");
                description = "";
            }
        } else {
            description = "Non JSON-Data, Length=" + body.length;
        }
        return description;
    }

    /**
     * Prepares the request.
     *
     * @param request
     *            the request to prepare
     * @param httpConnection
     *            the opened connection
     * @param connection
     *            the connection configuration
     * @throws BackendCommException in case the preparation failed
     */
    protected abstract <T> void prepareRequest(BackendRequest<T> request, HttpConnectionWrapper httpConnection, ConnectionConfig connection)
            throws BackendCommException;

    /**
     * Creates a new {@link BackendCommException} to abstract platform dependend error codes.
     *
     * @param responseCode the responseCode the backend responded
     * @param jsonError the json error body (if present)
     * @param serviceName the service name we asked
     * @return the new {@link BackendCommException}
     */
    protected abstract BackendCommException createCommException(int responseCode, JsonContainer jsonError, String serviceName);
}
