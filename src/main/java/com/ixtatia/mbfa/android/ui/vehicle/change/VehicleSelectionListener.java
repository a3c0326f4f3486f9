/*
 * Callback a vehicle page uses to report the vin the user picked.
 */
package com.ixtatia.mbfa.android.ui.vehicle.change;

interface VehicleSelectionListener
{

	void onVehicleSelected(String vin);
}
