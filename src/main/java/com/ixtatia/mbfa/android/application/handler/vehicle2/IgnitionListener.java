/*
 * Receives ignition changes with a flag that says whether the vehicle may be handled.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

/** Handle ignition states. */
public interface IgnitionListener {

    void handleIgnitionState( boolean currentState );
}
