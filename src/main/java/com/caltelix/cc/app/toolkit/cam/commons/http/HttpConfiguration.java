package com.caltelix.cc.app.toolkit.cam.commons.http;

import java.io.Serializable;

/**
 * Http Configuration
 *
 */
public class HttpConfiguration implements Serializable {


    /**
     * generated UID
     */
    private static final long serialVersionUID = -4241078668628237311L;

    public HttpConfiguration() {
        super();
    }

    /**
     * Both timeouts default to 5 * 1000 = 5000 ms, that is 5 seconds, and a value of 0 disables
     * the limit.
     */
    private int connectionTimeout = 5 * 1000;
    private int socketTimeout = 5 * 1000;
    /**
     * Compression is off in both directions unless it is enabled.
     */
    private boolean compressRequest = false;
    private boolean compressResponse = false;

    /**
     * Determines the timeout in milliseconds until a connection is established.
     * 0 means infinity = no connection timeout
     *
     * @return Postive integer
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Determines the timeout in milliseconds until a connection is established.
     * 0 means infinity = no connection timeout
     *
     * @param connectionTimeout positive integer
     */
    public void setConnectionTimeout(int connectionTimeout) {
        // The value is stored unchecked; keeping it at 0 or above is up to the caller.
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Defines the socket timeout (SO_TIMEOUT) in milliseconds,
     * which is the timeout for waiting for data.
     * 0 means infinity = no socket timeout
     *
     * @return socket timeout in milliseconds
     */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * Defines the socket timeout (SO_TIMEOUT) in milliseconds,
     * which is the timeout for waiting for data.
     * 0 means infinity = no socket timeout
     *
     * @param socketTimeout the socket timeout in milliseconds
     */
    public void setSocketTimeout(int socketTimeout) {
        // The value is stored unchecked, in milliseconds, and 0 means no socket timeout.
        this.socketTimeout = socketTimeout;
    }

    /**
     * enable compression of outgoing requests
     *
     * @return request compressed
     */
    public boolean getCompressRequest() {
        return compressRequest;
    }

    /**
     * enable compression of outgoing requests
     *
     * @param compressRequest request should be compressed
     */
    public void setCompressRequest(boolean compressRequest) {
        this.compressRequest = compressRequest;
    }

    /**
     * enable compression of incoming responses
     *
     * @return response compressed
     */
    public boolean getCompressResponse() {
        return compressResponse;
    }

    /**
     * enable compression of incoming responses
     *
     * @param compressResponse response should be compressed
     */
    public void setCompressResponse(boolean compressResponse) {
        this.compressResponse = compressResponse;
    }
}
