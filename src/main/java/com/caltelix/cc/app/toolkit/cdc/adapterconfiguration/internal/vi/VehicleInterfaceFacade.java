package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;

/**
 * Sends a configuration blob to the vehicle interface and reports progress to a monitor.
 */
public interface VehicleInterfaceFacade {
	/**
	 * Send configuration data to Vehicle Interface.
	 *
	 * @param configData receive configuration data
	 * @param progressListener progress listener
	 * @return response of the Vehicle Interface
	 */
	VehicleInterfaceResponse configureVehicleInterface(final byte[] configData,
			AdapterConfigurationProgressMonitor progressListener);
}
