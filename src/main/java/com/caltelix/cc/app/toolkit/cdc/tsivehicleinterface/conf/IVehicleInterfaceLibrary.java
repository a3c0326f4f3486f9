/*
 * Binds through JNA to the native library named by LIBRARY_NAME, loaded once when this interface
 * is initialised. It exposes one native configure function, which takes the raw config bytes,
 * their length and two callbacks.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback.FinishedCallback;
import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback.ProgressCallback;

public interface IVehicleInterfaceLibrary extends Library {

    String LIBRARY_NAME = "tsivehicleinterface";
    IVehicleInterfaceLibrary INSTANCE = (IVehicleInterfaceLibrary) Native.loadLibrary(LIBRARY_NAME, IVehicleInterfaceLibrary.class);

    void configure(byte[] pConfigBytes, int pSize, ProgressCallback pPrcCallback, FinishedCallback pFinCallback);
}
