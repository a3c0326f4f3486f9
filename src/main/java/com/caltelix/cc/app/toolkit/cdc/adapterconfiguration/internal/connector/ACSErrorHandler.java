/*
 * Maps ACS error responses to typed exceptions by status code. A 400 body is checked for a busy
 * message or a numeric error code, 401 and 403 become AccessException with the body, and every
 * other status becomes BackendException carrying the status. For a 400,
 * throwCorrespondingException either throws or returns; when it returns, the body goes into a
 * generic BackendException. For example, a 400 with body {"errorCodes":[12,34]} parses 12, finds
 * no ACSErrorCodes entry and throws UnknownCodeException with code 12.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AccessException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BackendException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ServerBusyException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.UnknownCodeException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.ExceptionHandler;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

class ACSErrorHandler implements ExceptionHandler {

    /**
     * Matched as a substring anywhere in a 400 body and checked before any code parsing, so it
     * wins even when the body also lists codes.
     */
    private static final String MESSAGE_SERVER_IS_BUSY = "Server is busy";

    @Override
    public void handleError(final String body, final int statusCode) throws HttpException {

        switch (statusCode) {
        case 400:
            throwCorrespondingException(body);
            // in case of if couldn't parse exception code
            throw new BackendException("ACS returned unknown error: " + body);
        case 401:
        case 403:
            throw new AccessException(body);

        // in every other case
        default:
            // Covers every status except 400, 401 and 403; for example, 500 yields
            // BackendException(500), keeping the code but not the body.
            throw new BackendException(statusCode);
        }
    }

    private void throwCorrespondingException(final String body) throws HttpException {
        if (StringUtils.isNoneEmpty(body) && body.contains(MESSAGE_SERVER_IS_BUSY)) {
            throw new ServerBusyException();
        }
        final String[] codes = getErrorCodes(body);
        // Returns without throwing when the body has no brackets, empty brackets or a blank first
        // entry, leaving handleError to throw its generic BackendException; only the first code is
        // used.
        if (ArrayUtils.isNotEmpty(codes) && StringUtils.isNotBlank(codes[0])) {
            // A first entry with spaces or other non-digits, such as "[ 12]", makes parseLong
            // throw NumberFormatException instead of an HttpException.
            final long code = Long.parseLong(codes[0]);

            // send exception with specific error code
            for (final ACSErrorCodes error : ACSErrorCodes.values()) {
                // Linear scan over all constants; the first match throws that constant's shared
                // exception instance.
                if (code == error.getCode()) {
                    throw error.getException();
                }
            }
            LogUtils.error("Got unknown error: %d while calling Adapter Configuration Service", code);
            // in case of if couldn't find any corresponding exception, throw general exception with error code
            throw new UnknownCodeException(code, "Unknown error occurred while calling /ACS");
        }

    }

    /**
     * extract error codes from message
     * 
     * {"errorCodes":[269133059]} gives {269133059}
     * 
     * @param message
     *            containing json error code message
     * @return extracted error code list from json
     */
    private String[] getErrorCodes(final String message) {
        String[] errorCodesStringArray;
        // Null or empty input gives an empty array rather than null, so the caller needs no null
        // check.
        if (StringUtils.isEmpty(message)) {
            errorCodesStringArray = ArrayUtils.EMPTY_STRING_ARRAY;
        } else {
            final int firstIndex = message.indexOf('[');
            final int lastIndex = message.indexOf(']');
            if (firstIndex == -1 || lastIndex == -1) {
                errorCodesStringArray = ArrayUtils.EMPTY_STRING_ARRAY;
            } else {
                // Takes the text between the first '[' and the first ']', so only the first
                // bracketed list in the body is read.
                final String errorCodes = message.substring(firstIndex + 1, lastIndex);
                errorCodesStringArray = errorCodes.split(",");
            }
        }

        return errorCodesStringArray;
    }
}
