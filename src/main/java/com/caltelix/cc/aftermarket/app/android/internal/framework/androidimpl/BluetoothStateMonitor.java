package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.bluetooth.BluetoothAdapter;

import com.caltelix.cc.aftermarket.app.android.internal.framework.observer.AbstractObservable;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothState;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the state of the device's Bluetooth adapter and tells its observers when it changes.
 */
public final class BluetoothStateMonitor extends AbstractObservable implements BluetoothManager {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-bluetooth--");

    public BluetoothStateMonitor(final Executor executor) {
        super("BluetoothStateMonitor", executor);
    }

    @Override
    public final boolean isScanning() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public final boolean isAvailable() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Called with a state change of the adapter: the previous and the new state.
     */
    @Override
    public final void onScanResult(final int previousState, final int state) {
        log.info("BluetoothStateMonitor#onStateChanged " + previousState + " -> " + state);
        if (previousState != state) {
            notifyChanged();
        }
    }

    @Override
    public final BluetoothState getState() {
        if (!isAvailable()) {
            return BluetoothState.NO_BLUETOOTH_AVAILABLE;
        }
        return isScanning() ? BluetoothState.BLUETOOTH_AVAILABLE : BluetoothState.BLUETOOTH_DISBABLED;
    }

    @Override
    public final void resetBlockedObdAdapterId() {
        // the adapter state is read from the device, there is nothing to reset
    }
}
