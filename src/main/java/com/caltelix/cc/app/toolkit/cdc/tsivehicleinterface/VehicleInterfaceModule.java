/*
 * Binds the VehicleInterface type to VehicleInterfaceComponent as its implementing component.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.VehicleInterface;

public class VehicleInterfaceModule extends AbstractComponentModule<VehicleInterface> {

	@Override
	protected void configure() {
		bind(VehicleInterface.class).setComponent(VehicleInterfaceComponent.class);
	}

}
