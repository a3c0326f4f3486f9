/*
 * OkHttp-backed HttpManager that runs each request in a bounded attempt loop, retrying only on
 * IOException and its subclasses until maxRetries attempts are used. The client comes from
 * getHttpClient at construction and is used by both request methods, so configure changes timeouts
 * for every later call on this instance. Non-200 replies go to the caller's ExceptionHandler
 * before the body is used. post also converts the argument to JSON and the reply back to an object
 * through the shared ObjectSerializer.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BrokenConnectionException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.TimeoutException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer.ObjectSerializer;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer.ObjectSerializerException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer.ObjectSerializerFactory;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;
import com.caltelix.cc.app.toolkit.chc.HttpConfigComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * Unsafe implementation of HttpMnager. It's recommended to use factory instead.
 */
final class HttpManagerUnsafeImpl implements HttpManager {
    /**
     * Media type for post bodies; downloadContent sets its Content-Type header by name instead.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final ObjectSerializer serializer;
    private final OkHttpClient httpClient;
    /**
     * Total number of attempts, not extra retries: with 3, attempts 1 and 2 swallow an IOException
     * and attempt 3 rethrows it; with 0 or less, one attempt still runs.
     */
    private int maxRetries;

    HttpManagerUnsafeImpl(){
        serializer = ObjectSerializerFactory.SINGLETON.getSerializer();
        httpClient = getHttpClient();
        // Defaults are 2-second connect and read timeouts and a single attempt, so the first
        // failure is thrown at once unless configure is called again.
        configure(2,2,1);
    }

    /**
     * Timeouts are in seconds and are set on the client itself, so they also apply to any code
     * using the client obtained through getPrivate.
     */
    @Override
    public final void configure(int connectionTimeout, int readTimeout, int maxRetry) {
        httpClient.setConnectTimeout(connectionTimeout, TimeUnit.SECONDS);
        httpClient.setReadTimeout(readTimeout, TimeUnit.SECONDS);
        this.maxRetries = maxRetry;
    }

    /**
     * Hands out the live client field; callers must cast it to OkHttpClient, and any change they
     * make affects this manager.
     */
    @Override
    public final Object getPrivate() {
        return httpClient;
    }

    /**
     * A returned array always comes from a completed attempt: the loop stops on success, and a
     * failing last attempt throws instead of falling through.
     */
    @Override
    public final byte[] downloadContent(final String url, final ExceptionHandler exceptionHandler,
                                        final Map<String, String> headers) throws HttpException {
        Assert.assertNotEmpty(url, "url");
        Assert.assertNotEmpty(exceptionHandler, "exceptionHandler");
        Assert.assertNotEmpty(headers, "headers");

        boolean success = false;
        int i = 0;
        byte[] result = null;

        do {
            InputStream is = null;
            i++;
            try {
                LogUtils.info("Downloading content from url: %s iteration: %d", url, i);
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json");

                // add headers
                for(Map.Entry<String, String> entry : headers.entrySet()){
                    // addHeader appends, so a caller header named Content-Type is sent alongside
                    // the fixed one rather than replacing it.
                    builder = builder.addHeader(entry.getKey(), entry.getValue());
                }

                final Request request = builder.build();

                final Response response = httpClient.newCall(request).execute();
                // Only exactly 200 counts as success; 201 or 204 also go to the handler.
                boolean isError = (200 != response.code());
                LogUtils.info("Got response, code: %d.", response.code());

                if (isError) {
                    // If the handler returns without throwing, the error reply's body is still
                    // read and returned as the result.
                    exceptionHandler.handleError(response.message(), response.code());
                }

                is = response.body().byteStream();
                result = IOUtils.toByteArray(is);

                LogUtils.info("Content has been downloaded from url: " + url);
                success = true;
            } catch (SocketException e) {
                // The subclass catches must come before the IOException catch; below the attempt
                // limit each exception is swallowed and the loop tries again.
                if (i >= maxRetries) {
                    LogUtils.error("Connection has been broken", e);
                    throw new BrokenConnectionException("Connection has been broken", e);
                }
            } catch (InterruptedIOException e) {
                // SocketTimeoutException is an InterruptedIOException, so connect and read
                // timeouts land here and become TimeoutException.
                if (i >= maxRetries) {
                    LogUtils.error("Connection timeout occurred while downloading binary content", e);
                    throw new TimeoutException("Connection timeout occurred while downloading binary content", e);
                }
            } catch (IOException e) {
                if (i >= maxRetries) {
                    LogUtils.error("Exception occurred while downloading binary content", e);
                    throw new HttpException("Exception occurred while downloading binary content", e);
                }
            } finally {
                // closeQuietly accepts null, which covers failures that happen before the body
                // stream is opened.
                IOUtils.closeQuietly(is);
            }
        } while (!success && i < maxRetries);
        return result;
    }

    /**
     * Unlike downloadContent, this passes the response body text rather than the status message to
     * the handler, and relies on the JSON body type for Content-Type.
     */
    @Override
    public final <T, C> T post(final String url, C object, final Class<T> responseClass,
                               final ExceptionHandler exceptionHandler, final Map<String, String> headers) throws HttpException, ObjectSerializerException {
        Assert.assertNotEmpty(url, "url");
        Assert.assertNotEmpty(object, "object");
        Assert.assertNotEmpty(responseClass, "responseClass");
        Assert.assertNotEmpty(exceptionHandler, "exceptionHandler");
        Assert.assertNotEmpty(headers, "headers");

        // success of execution of request
        boolean success = false;
        // iterator of amount executions of request
        int i = 0;
        // required object
        T toReturn = null;

        do {
            // increment amount of executions
            i++;
            try {
                // convert to json
                String json = serializer.toJSON(object);
                // Serialization runs inside the loop, so the object is converted again on every
                // attempt, and the full JSON is logged at info level.
                LogUtils.info("Sending request to url: %s iteration: %d with given JSON: %s", url, i, json);

                RequestBody body = RequestBody.create(JSON, json);
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .post(body);

                for(Map.Entry<String, String> entry : headers.entrySet()){
                    builder = builder.addHeader(entry.getKey(), entry.getValue());
                }
                final Request request = builder.build();

                final Response response = httpClient.newCall(request).execute();
                // The body is read before the status check so an error reply's text can reach the
                // handler; the read itself can throw IOException and trigger another attempt.
                final String serializedResponse = response.body().string();
                boolean isError = (200 != response.code());

                LogUtils.info("Got response, code: %d, body: %s", response.code(), serializedResponse);
                if (isError) {
                    // If the handler does not throw, the error body is still deserialized into
                    // responseClass.
                    exceptionHandler.handleError(serializedResponse, response.code());
                }

                LogUtils.debug("Request has been handled properly");
                toReturn = serializer.toObject(serializedResponse, responseClass);
                LogUtils.verbose("Response has been serialized to object: %s", toReturn);

                success = true;
            } catch (SocketException e) {
                if (i >= maxRetries) {
                    LogUtils.error("Connection has been broken", e);
                    throw new BrokenConnectionException("Connection has been broken", e);
                }
            } catch (InterruptedIOException e) {
                if (i >= maxRetries) {
                    String message = "Connection timeout occurred while sending post request to:  " + url;
                    LogUtils.error(message, e);
                    throw new TimeoutException(message, e);
                }
            } catch (IOException e) {
                if (i >= maxRetries) {
                    LogUtils.error("Network error occurred while posting json msg.", e);
                    throw new HttpException("Network error occurred while posting json msg.", e);
                }
            }
        } while (!success && i < maxRetries);

        return toReturn;
    }

    /**
     * When the config component is started, this clones its default client, so later timeout
     * changes leave the component's own client untouched. Otherwise it falls back to a plain
     * OkHttpClient with library defaults.
     */
    private OkHttpClient getHttpClient() {
        HttpConfigComponent component = AppComponentRegistry.getInstance().getComponent(HttpConfigComponent.class);
        final OkHttpClient client;
        if (component.isStarted()) {
            client = component.getDefaultClient().clone();
        } else {
            LogUtils.error("HttpConfigurationComponent is not available. Returning default implementation of httpclient.");
            client = new OkHttpClient();
        }

        return client;
    }
}
