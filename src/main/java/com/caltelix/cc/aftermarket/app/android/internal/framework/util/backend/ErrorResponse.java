/*
 * Turns a backend JSON error body into a code and message pair for logging. Missing keys are only
 * logged at first, and the following getString or getInt calls then fail with a JSONException.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container for received JSON error data.
 * Example JSON:
 * <code>
 * {
 * "message" : "...",
 * "code" : 1000
 * }
 * </code>
 */
public final class ErrorResponse {
    private static final Logger log = LoggerFactory.getLogger("carla-fw-network----");

    final int code;

    final String message;

    /**
     * The message must not be null; the code is kept exactly as parsed.
     */
    private ErrorResponse(int code, String message) {
        this.message = Validate.notNull(message);
        this.code = code;
    }

    static ErrorResponse parse(final JsonContainer json) throws JSONException {
        final JSONObject jsonObject = json.getJsonObject();
        if (!jsonObject.has("message")) {
            log.error("mising json element message");
        }
        if (!jsonObject.has("code")) {
            log.error("mising json element code");
        }

        // Reaching this line without a "message" key throws JSONException, even though the check
        // above only logged the gap.
        final String message = jsonObject.getString("message");
        final int code = jsonObject.getInt("code");

        return new ErrorResponse(code, message);
    }

    @Override
    public String toString() {
        return "{ code=" + code + ", message=" + message + "}";
    }
}
