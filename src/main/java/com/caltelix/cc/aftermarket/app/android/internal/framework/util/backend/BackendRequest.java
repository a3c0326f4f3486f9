package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;

import java.io.IOException;

/**
 * The BackendRequest the BackendClient uses to process request.
 *
 * @param <RESPONSE_OBJECT> the type of the response object
 */
public interface BackendRequest<RESPONSE_OBJECT> {
    /**
     * Shared zero-length array for requests without a body. Arrays are mutable, so it must never
     * be written to. BackendClient sends Content-Length 0 and no Content-Type for it, does not
     * write an output stream, and rejects a null body.
     */
    byte[] EMPTY_BODY = new byte[0];

    /**
     * Process the received data and returns a new type.
     *
     * @param receivedData the received data
     * @return the processed data
     * @throws BackendCommException thrown if anything goes wrong during processing
     */
    RESPONSE_OBJECT parseResponse(BackendReply receivedData) throws BackendCommException;

    /**
     * Returns the request path.
     *
     * @return the request path.
     */
    String getPath();

    /**
     * Returns a name for the request service.
     *
     * @return the service name
     */
    String getServiceName();

    /**
     * Optional obdAdapterId, may appear in error messages.
     */
    Optional<String> getObdAdapterId();

    /**
     * Returns the http method to use for this request.
     *
     * @return the request method
     */
    HttpMethod httpMethod();

    /**
     * Gets the content type to generate response as.
     * Typically:<ul>
     * <li>{@code application/octet-stream}</li>
     * <li>{@code text/plain}</li>
     * </ul>
     * etc.
     *
     * @return the content type
     */
    String getAcceptType();

    /**
     * Gets the content type to generate the request as.
     * Typically:<ul>
     * <li>{@code application/json}</li>
     * <li>{@code application/octet-stream}</li>
     * <li>{@code text/plain}</li>
     * </ul>
     * etc.
     *
     * @return the content type
     */
    String getContentType();

    /**
     * Gets the content to generate the request payload.
     * The content type is {@code getContentType}
     *
     * @return the request payload in byte form
     * @throws IOException thrown if an IO error occurs
     * @see BackendRequest#getContentType()
     */
    byte[] getBody() throws IOException;

}
