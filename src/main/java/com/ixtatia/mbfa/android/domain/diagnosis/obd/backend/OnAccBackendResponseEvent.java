package com.ixtatia.mbfa.android.domain.diagnosis.obd.backend;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

/**
 * Event indicating successful execution or exception of backend API methods
 * implemented by the ACC application.
 */
public final class OnAccBackendResponseEvent extends OnBackendResponseEvent {


    /**
     * The thrown exception. Empty when call succeeded.
     */
    public HttpException exception;

    @Override
    public final String toString() {
        return "OnAccBackendResponseEvent{" + "api=" + api + ", exception=" + exception + '}';
    }

    protected OnAccBackendResponseEvent() {
        // Passes a null api, so getApi() returns null. Being final with a protected constructor,
        // it can only be created from this package.
        super(null);
    }

}
