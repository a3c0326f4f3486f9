package com.ixtatia.mbfa.android.domain.diagnosis.obd.backend;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;

import retrofit.RetrofitError;

/**
 * Event indicating successful execution or error of backend API methods implemented by the application.
 * {@see RetrofitError}.
 */
public final class OnAppBackendResponseEvent extends OnBackendResponseEvent {

    /**
     * The Retrofit error information.
     */
    public RetrofitError error;

    /**
     * @param error The Retrofit error information.
     */
    public OnAppBackendResponseEvent(RetrofitError error, BackendApi api) {
        // api goes to the base class so getApi() behaves alike for all response events; error
        // stays public for receivers.
        super(api);

        this.error = error;
    }

    @Override
    public final String toString() {
        return "OnAppBackendResponseEvent{"
                + "api=" + api
                + ", error=" + error
                + '}';
    }
}
