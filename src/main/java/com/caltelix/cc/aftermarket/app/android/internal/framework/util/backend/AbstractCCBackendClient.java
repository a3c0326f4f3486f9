/*
 * Fills in the parts shared by every request to the CC backend and turns error answers into
 * exceptions. prepareRequest sets the client information header, then calls the subclass's
 * putAuthorizationProperties, so each subclass supplies only its authorization headers.
 * createCommException starts from the HTTP status and service name, takes the code and message
 * from the error body when it parses as an ErrorResponse, and lets ProblemMapper.DEFAULT pick the
 * problem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblemModel;

import org.json.JSONException;

/**
 * Backend client of the CC backend: each request carries the client information and the authorization headers;
 * error answers become {@link BackendCommException}s by their HTTP status and error code.
 */
public abstract class AbstractCCBackendClient extends BackendClient {

    /**
     * Source of authorization headers for the subclasses.
     */
    protected final AuthPropertiesProvider headerProvider;
    private final String clientInformation;

    protected AbstractCCBackendClient(final String clientInformation, final AuthPropertiesProvider headerProvider,
                                      final HttpClientProvider clientFactory,
                                      final BlockedObdAdapterProblemModel problemModel) {
        super(clientFactory, problemModel);
        this.clientInformation = clientInformation;
        this.headerProvider = headerProvider;
    }

    /**
     * Final, so no subclass can drop the client information header or skip the authorization step.
     */
    @Override
    protected final <T> void prepareRequest(final BackendRequest<T> request, final HttpConnectionWrapper httpConnection,
                                            final ConnectionConfig connection) throws BackendCommException {
        // Not marked secret, so the client information appears unmasked in the logged headers.
        httpConnection.setRequestProperty("X-ClientInformations", clientInformation, false);
        putAuthorizationProperties(httpConnection);
    }

    protected abstract void putAuthorizationProperties(HttpConnectionWrapper httpConnection) throws BackendCommException;

    @Override
    protected final BackendCommException createCommException(final int responseCode, final JsonContainer jsonError,
                                                            final String serviceName) {
        // Stays null when there is no parsable error body, and is passed on as null.
        Integer errorCode = null;
        // Default message, for example "HTTP 503 from vehicles" for status 503 and service
        // "vehicles".
        String message = "HTTP " + responseCode + " from " + serviceName;
        if (jsonError != null) {
            try {
                // A body that is not an error document throws JSONException or ClassCastException,
                // which leaves both defaults in place.
                final ErrorResponse error = ErrorResponse.parse(jsonError);
                errorCode = error.code;
                message = error.message;
            } catch (JSONException | ClassCastException e) {
                // the answer is no error document: keep the HTTP status only
            }
        }
        return new BackendCommException(responseCode, errorCode, message,
                ProblemMapper.DEFAULT.mapProblem(responseCode, errorCode, serviceName));
    }
}
