/*
 * Receives the integer fuel update ids published by the fuel model.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

public interface UpdateHandler {

    void handleUpdate( int fuelValue );
}
