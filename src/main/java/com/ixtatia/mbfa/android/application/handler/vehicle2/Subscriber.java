package com.ixtatia.mbfa.android.application.handler.vehicle2;

/**
 * Subscribe to all relevant updates.
 */
public interface Subscriber {

    /**
     * In GlobalModelHandler every call registers a new set of listeners.
     */
    void subscribe();
}
