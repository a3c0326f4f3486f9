package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;

/**
 * Encapsulates the reply from the backend server.
 */
public final class BackendReply {

    /**
     * At most one of json and rawBody is set, and neither is set for an empty reply. text is set
     * only together with json.
     */
    public final String text;
    public final JsonContainer json;
    public final byte[] rawBody;

    /**
     * Constructs a new reply with JSON data.
     * @param text the received JSON text
     * @throws JSONException if the received text is no valid JSON
     */
    public BackendReply(final String text) throws JSONException {
        // Parsed before any field is assigned, so invalid text produces no reply object.
        this.json = new JsonContainer(text); // may throw
        this.text = text;
        this.rawBody = null;
    }

    /**
     * Constructs a new reply with binary data (non-json)
     * @param binary the received data
     */
    public BackendReply(byte[] binary) {
        // Requires at least one byte. Empty bodies must use the constructor without arguments.
        Validate.isTrue(binary.length > 0, "Use default constructor for empty replies");
        this.rawBody = binary;
        this.json = null;
        this.text = null;
    }

    /**
     * Constructs a new empty reply.
     */
    public BackendReply() {
        this.rawBody = null;
        this.json = null;
        this.text = null;
    }

    /**
     * If this reply doesn't contain JSON data, a BackendCommException is thrown.
     * @throws BackendCommException if this reply doesn't contain JSON data
     */
    public void requireJson() throws BackendCommException {

        // Both binary and empty replies fail here.
        if (this.json == null) {
            throw new BackendCommException("No JSON", Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
        }
    }
}
