package com.ixtatia.mbfa.android.application;

/**
 * Interface which used to trigger initialisation the background tasks on boot up.
 */
public interface BootInitializer {

    /**
     * BootReceiver casts the application context to this interface.
     */
    void startBackgroundTasks();
}
