/*
 * Chain step that takes the vehicle diagnosis storage service and leads on to the Bluetooth step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;

public interface StorageStep
{
	BluetoothStep setStorage(VehicleDiagnosisService vehicleStorage);
}
