/*
 * Converts a RetrofitError into a BackendCommException by its kind. Conversion failures map to a
 * client configuration problem, unexpected and unknown kinds to an unknown server error. HTTP
 * errors use the status and the parsed ErrorResponse body, and network errors with a cause keep
 * that cause together with the backend capabilities string.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ErrorResponse;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.ProblemMapper;

import retrofit.RetrofitError;

/**
 * Maps a Exception to a BackendCommException.
 */
public final class RetrofitErrorMapper {

    /**
     * The error kind's name, e.g. "CONVERSION", is the message for every non-HTTP result.
     */
    public static BackendCommException toBackendCommException(RetrofitError e, String backendCapabilities) {

        final BackendCommException result;
        final RetrofitError.Kind kind = e.getKind();
        final String url = e.getUrl();

        switch (kind) {
            case CONVERSION:
                result = new BackendCommException(kind.name(), e, Problem.FW_CORE_BE_CLI_CONFIG_ERROR);
                break;
            case HTTP:

                // check for problem in response from server
                if (e.getResponse() == null) {
                    // An HTTP kind without a response carries no status, so it is treated as a
                    // network problem.
                    result = new BackendCommException(kind.name(), e, Problem.FW_CORE_BE_CLI_NETWORK);
                } else {
                    // get http status
                    final int httpStatus = e.getResponse().getStatus();

                    // get error details
                    final ErrorResponse errorResponse = (ErrorResponse) e.getBodyAs(ErrorResponse.class);

                    // map all that information to a backendException
                    if (errorResponse == null) {
                        // When the body does not parse into ErrorResponse, only the status is
                        // kept; code and message stay null and ProblemMapper decides from status
                        // and URL.
                        result = new BackendCommException(
                                httpStatus,
                                null,
                                null,
                                ProblemMapper.DEFAULT.mapProblem(httpStatus, null, url));
                    } else {
                        // Example: status 404 with body code 17 and message "x" gives an exception
                        // holding 404, 17 and "x" plus the problem mapped from 404, 17 and the
                        // URL.
                        result = new BackendCommException(
                                httpStatus,
                                errorResponse.code,
                                errorResponse.message,
                                ProblemMapper.DEFAULT.mapProblem(httpStatus, errorResponse.code, url));
                    }
                }

                break;
            case NETWORK:
                final Throwable throwable = e.getCause();
                // A network error with no cause has nothing to inspect, so it becomes an unknown
                // server error.
                if (throwable == null) {
                    result = new BackendCommException(kind.name(), e, Problem.SERVER_UNKNOWN_ERROR);
                } else {
                    // Uses the underlying cause, not the Retrofit wrapper, with the capabilities
                    // string in place of a fixed Problem.
                    result = new BackendCommException(kind.name(), throwable, backendCapabilities);
                }
                break;
            case UNEXPECTED:
                result = new BackendCommException(kind.name(), e, Problem.SERVER_UNKNOWN_ERROR);
                break;
            // Any kind not listed above gets the same mapping as UNEXPECTED.
            default:
                result = new BackendCommException(kind.name(), e, Problem.SERVER_UNKNOWN_ERROR);
        }

        return result;
    }

}
