package com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

/**
 * Service that monitors the state of bluetooth.
 * 
 */
public interface BluetoothManager extends Listener {
    /**
     * @return true if we are scanning for obd adapters.
     */
    boolean isScanning();

    /**
     * @return true if bluetooth is available and turned on.
     */
    boolean isAvailable();

    /**
     * Function gets called with a scan result.
     * @param paramRssi the signal strength of the device.
     * @param paramInt  the number of the device in the scan list.
     */
    void onScanResult(final int paramInt, final int paramRssi);

    /**
     * @return the current bluetooth state.
     */
    BluetoothState getState();

    /**
     * Adds an observer directly.
     * 
     * @param treeEnabler
     *            the {@link Listenable} to be notified.
     */
    void addDirectObserver(Listenable treeEnabler);
}
