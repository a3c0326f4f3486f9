package com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth;

/**
 * Enumerations of current bluetooth states.
 */
public enum BluetoothState {
    /** Our device does not have bluetooth. */
    NO_BLUETOOTH_AVAILABLE,
    /** Bluetooth is disabled. */
    BLUETOOTH_DISBABLED,
    /** Bluetooth is enabled. */
    BLUETOOTH_AVAILABLE
}
