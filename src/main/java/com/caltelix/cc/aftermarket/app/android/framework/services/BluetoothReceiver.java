/*
 * Reacts to two system Bluetooth broadcasts by dropping the vehicle diagnosis connection when the
 * link can no longer work. An adapter state change is first forwarded to the Bluetooth config's
 * onScanResult. Then, if the adapter is now off while the manager reports a connection, it calls
 * disconnect. An ACL disconnect from a device whose name isObdAdapterName accepts calls disconnect
 * directly. All components are reached through the diagnosis facade held by the framework's facade
 * provider.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.VehicleDiagnosisFacade;
import com.caltelix.cc.aftermarket.app.gdkbt.bluetooth.BondedBluetoothDeviceScanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Receives bluetooth events from Android and forwards them to the app logic. */
public final class BluetoothReceiver extends BroadcastReceiver {

	private static final Logger log = LoggerFactory.getLogger("carla-fw-bluetooth--");

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		log.info("BluetoothReceiver#onReceive received broadcast Event {}", intent.getAction());
		// The two checks are independent ifs, but an intent carries one action, so at most one
		// handler runs per broadcast.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			handleActionStateChanged(intent);
		}
		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			// Null when the intent lacks the device extra; handleAclDisconnected tests for that.
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			handleAclDisconnected(device);
		}
	}

	/** When the bluetooth interface is switched off disconnect the OBD. */
	private void handleActionStateChanged(final Intent intent) {
		// -1 is the fallback for a missing extra; it equals no BluetoothAdapter state constant, so
		// a missing state is never taken as off.
		final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
		final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
		// Forwarded on every state change and before the off check, so the config also sees
		// transitions that lead to no disconnect.
		getAppComponents().config.bluetooth.onScanResult(previousState, state);
		final boolean isBluetoothOff = BluetoothAdapter.STATE_OFF == state;
		// Disconnect is called only while connected; switching Bluetooth off when idle does
		// nothing beyond the forward above.
		if (isBluetoothOff && getAppComponents().repository.getManager().isConnected()) {
			log.info("BluetoothReceiver#handleActionStateChanged off isConnected=true, disconnect now");
			getAppComponents().repository.getManager().disconnect();
		}
	}

	private void handleAclDisconnected(final BluetoothDevice device) {
		// A null device or a non-matching name leaves the connection untouched.
		final boolean isObdAdapterDevice = device != null && BondedBluetoothDeviceScanner.isObdAdapterName(device.getName());
		if (isObdAdapterDevice) {
			log.info("BluetoothReceiver#handleAclDisconnected isObdAdapterDevice=true, disconnect now " + device.getName());
			getAppComponents().repository.getManager().disconnect();
		}
	}

	/**
	 * Looked up on each call rather than cached; the cast throws ClassCastException if the
	 * framework returns another provider type.
	 */
	private static VehicleDiagnosisFacade getAppComponents() {
		final FacadeProvider facadeProvider = (FacadeProvider) Framework.getFacadeProvider2();
		return facadeProvider.diagnosisFacade;
	}
}
