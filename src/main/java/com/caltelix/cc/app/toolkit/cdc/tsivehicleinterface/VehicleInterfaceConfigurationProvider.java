/*
 * Supplies the vehicle interface component's configuration.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;

/**
 * Configuration of Vehicle Interface.
 */
public class VehicleInterfaceConfigurationProvider implements AppComponentProvider {

	@Override
	public AppComponentConfiguration createConfiguration() throws ConfigurationException {
		// A new, empty instance is returned on each call, so callers never share one, and the
		// declared exception is never thrown.
		return new VehicleInterfaceConfiguration();
	}
}
