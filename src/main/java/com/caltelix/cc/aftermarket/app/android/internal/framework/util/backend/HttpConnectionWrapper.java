/*
 * Holds the state of one HTTP exchange: the URL and timeout, the HttpURLConnection, a log copy of
 * the request headers, and the response code once it is fetched. Headers are set after the
 * connection exists. fetchResponseCode must run before reading the body, because the code decides
 * between the normal and the error stream. Reading text checks the content type first, and
 * disconnect resets the state.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One HTTP exchange with the backend: its connection, the request headers sent and the response received.
 */
public final class HttpConnectionWrapper {

    /**
     * disconnect always returns the state to NOT_CONNECTED.
     */
    public enum State {
        NOT_CONNECTED, OPENED
    }

    static final Logger log = LoggerFactory.getLogger("carla-fw-network----");
    static final Logger timingLog = LoggerFactory.getLogger("carla-fw-timing-----");
    static final Logger traceLog = LoggerFactory.getLogger("carla-fw-trace------");

    final URL url;
    final String displayUrl;
    final int timeoutMillis;
    final HttpClientProvider clientFactory;
    /**
     * Insertion order keeps logged headers in the order they were set; secret values are held only
     * in masked form.
     */
    final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    State state = State.NOT_CONNECTED;
    /**
     * Must be set before setRequestProperty, getContentType or the receive methods, which use it
     * without a null check.
     */
    HttpURLConnection connection;
    String requestContentDesc;
    /**
     * Stays -1 until fetchResponseCode runs, so receiveInputBinary reads the normal stream if
     * called earlier.
     */
    private int responseCode = -1;

    public HttpConnectionWrapper(final URL url, final String displayUrl, final int timeoutMillis,
                                 final HttpClientProvider clientFactory) {
        this.url = url;
        this.displayUrl = displayUrl;
        this.timeoutMillis = timeoutMillis;
        this.clientFactory = clientFactory;
    }

    /** Sets a request header; a secret one is logged masked. */
    final void setRequestProperty(final String key, final String value, final boolean secret) {
        // The real value goes to the connection; only the copy kept for logging is masked.
        connection.setRequestProperty(key, value);
        requestHeaders.put(key, secret ? "********" : value);
    }

    final String traceInfo() {
        // The method part is empty while no connection exists, for example "NOT_CONNECTED ".
        return state + " " + (connection == null ? "" : connection.getRequestMethod());
    }

    final void fetchResponseCode() throws IOException {
        responseCode = connection.getResponseCode();
    }

    final int getResponseCode() {
        return responseCode;
    }

    /** @return the response's content type without its parameters */
    final String getContentType() {
        final String contentType = connection.getContentType();
        // Example: "application/json; charset=UTF-8" becomes "application/json"; a missing header
        // gives null.
        return contentType == null ? null : contentType.split(";")[0].trim();
    }

    final byte[] receiveInputBinary() throws IOException {
        // Status 400 or above reads the error stream, which can be null when the server sent no
        // body; an empty array is returned then.
        final InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                final byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1.
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closed in finally so a failed read still releases the stream.
                in.close();
            }
        }
        return out.toByteArray();
    }

    final String receiveInputText(final String mimeType, final String charset)
            throws IOException, UnexpectedMimeTypeException {
        // The comparison ignores case, and a null content type never matches, so a missing header
        // also throws.
        if (!mimeType.equalsIgnoreCase(getContentType())) {
            throw new UnexpectedMimeTypeException(displayUrl + " answered " + getContentType() + " instead of " + mimeType);
        }
        return new String(receiveInputBinary(), charset);
    }

    final void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
        // The state is reset even when no connection was ever opened.
        state = State.NOT_CONNECTED;
    }

    final String describe(final String headers, final String displayedUrl) {
        // The request content description is appended only when it is set.
        return displayedUrl + " " + headers + (requestContentDesc == null ? "" : " " + requestContentDesc);
    }
}
