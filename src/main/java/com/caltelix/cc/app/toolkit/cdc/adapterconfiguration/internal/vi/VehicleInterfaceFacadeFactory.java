package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi;

public enum VehicleInterfaceFacadeFactory {
	SINGLETON;

	/**
	 * Return new instance of Vehicle Interface facade.
	 * 
	 * @return Vehicle Interface facade.
	 */
	public final VehicleInterfaceFacade getVehicleInterface() {
		// Each call returns a new facade, and it holds no state.
		return new VehicleInterfaceFacadeImpl();
	}
}
