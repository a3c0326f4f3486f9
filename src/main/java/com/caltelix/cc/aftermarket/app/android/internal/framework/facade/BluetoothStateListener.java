/*
 * Observes the BluetoothManager and copies its state into a shared ObdConnectionModel. A disabled
 * or missing Bluetooth state sets the matching connection data and drops quality to NONE. Any
 * other state leaves both fields as they are. In every case the model then clears its adapter id
 * if it is disconnected and notifies its own listeners.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionQuality;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.AbstractObserver;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothState;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionModel;

import org.apache.commons.lang3.Validate;

public final class BluetoothStateListener extends AbstractObserver<com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager> {

	private final ObdConnectionModel connectionModel;

	public BluetoothStateListener(final ObdConnectionModel listener) {
		super(com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager.class);
		this.connectionModel = listener;
	}

	@Override
	public final void onUpdate(final com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager manager) {
		final BluetoothState state = manager.getState();
		// A null state from the manager throws here, before the model is changed.
		Validate.notNull(state);
		ObdConnectionModel.LOGGER.debug("ObdConnectionModel.setBluetoothStateAndNotify {}", state);
		if (BluetoothState.BLUETOOTH_DISBABLED.equals(state)) {
			connectionModel.connectionData = ObdConnectionData.BLUETOOTH_DISABLED;
		}
		if (BluetoothState.NO_BLUETOOTH_AVAILABLE.equals(state)) {
			connectionModel.connectionData = ObdConnectionData.NO_BLUETOOTH_AVAILABLE;
		}
		// Both failure states share this quality reset, while the two checks above decide which
		// connectionData value is set.
		if (BluetoothState.BLUETOOTH_DISBABLED.equals(state) || BluetoothState.NO_BLUETOOTH_AVAILABLE.equals(state)) {
			connectionModel.quality = ConnectionQuality.NONE;
		}
		connectionModel.resetAdapterIdIfDisconnected();
		// Runs on every update, so listeners are notified of each Bluetooth change even when no
		// field changed.
		connectionModel.notifyChanged();
	}
}
