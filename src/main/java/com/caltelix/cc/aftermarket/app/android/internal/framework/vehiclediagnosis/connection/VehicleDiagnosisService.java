/*
 * Extends the diagnosis data source with connection control: adding device state listeners,
 * checking an OBD adapter, disconnecting, and reaching the HwDeviceManager.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;

public interface VehicleDiagnosisService extends DiagnosisDataSource {

	void addStateListener(IStateListener sl);

	/**
	 * Unlike HwDeviceManager's method of the same name, which returns a ConnectionProblem, this
	 * one returns a String and may throw ObdConnectionException.
	 */
	String detectAndCheckObdAdapter(String obdAdapter, ISessionMasterKeyProvider keyGeneratorFunction,
			boolean saveDeviceForNextUse) throws ObdConnectionException;

	void disconnect();

	HwDeviceManager getManager();
}
