package com.ixtatia.mbfa.android.domain.diagnosis.obd.backend;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Event indicating successful framework backend call or a failure.
 *
 * @see BackendCommException
 */
public final class OnFrameworkBackendResponseEvent extends OnBackendResponseEvent {

    /**
     * The thrown exception. Empty when call succeeded.
     */
    public BackendCommException exception;

    /**
     * @param exception The exception, may be empty for success.
     * @param api The name of the backend api this response refers to.
     */
    public OnFrameworkBackendResponseEvent(BackendCommException exception, BackendApi api) {
        super(api);

        // A null exception means success, as the field comment states, so receivers check it
        // before reading failure details.
        this.exception = exception;
    }

    @Override
    public final String toString() {
        // Prints the exception under the key be; a successful call shows be=null.
        return "OnFrameworkBackendResponseEvent{"
                + "api=" + api
                + ", be=" + exception
                + '}';
    }
}
