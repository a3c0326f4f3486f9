/*
 * Chain step that takes the Bluetooth manager and leads on to the executor step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;

public interface BluetoothStep
{
	ExecutorStep setBluetooth(BluetoothManager bluetooth);
}
