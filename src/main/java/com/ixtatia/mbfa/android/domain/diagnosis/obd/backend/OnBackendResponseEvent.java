package com.ixtatia.mbfa.android.domain.diagnosis.obd.backend;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;

/**
 * Event to signal a response from a backend call.
 */
public abstract class OnBackendResponseEvent {

    /**
     * Protected and not final, so subclasses may assign it. OnAccBackendResponseEvent leaves it
     * null.
     */
    protected BackendApi api;

    /**
     * @param api The name of the backend api this response refers to.
     */
    public OnBackendResponseEvent(BackendApi api) {
        super();

        this.api = api;
    }

    /**
     * @return The name of the called backend api this response refers to.
     */
    public final BackendApi getApi() {
        return api;
    }

    /**
     * Subclasses override this and print api themselves.
     */
    @Override
    public String toString() {
        return "OnBackendResponseEvent{"
                + "api=" + api
                + '}';
    }
}
