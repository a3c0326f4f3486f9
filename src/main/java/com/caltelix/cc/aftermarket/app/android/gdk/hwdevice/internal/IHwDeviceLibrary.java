/*
 * Binds the native gdk library through JNA; states come back as enum ordinals, and callbacks are
 * passed in as JNA Callback objects.
 */
package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * s. {@link HwDevice}.
 */
public interface IHwDeviceLibrary extends Library {
    String LIBRARY_NAME = "gdk";
    IHwDeviceLibrary INSTANCE = (IHwDeviceLibrary) Native.loadLibrary(LIBRARY_NAME, IHwDeviceLibrary.class);

    int start(String obdAdapterId, SessionMasterKeyProviderCallback sessionMasterKeyProviderCallback);

    void stop();

    void registerStateListenerCallback(StateListenerCallback callback);

    int getReasonOrdinal();

    int getQosStateOrdinal();

}
