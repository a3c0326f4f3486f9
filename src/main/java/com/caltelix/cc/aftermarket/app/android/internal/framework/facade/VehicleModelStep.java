/*
 * Chain step that takes the OBD preferences as the vehicle model and leads on to the file step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;

public interface VehicleModelStep
{
	FileStep setVehicleModel(ObdPreferences vehicleModel);
}
