/*
 * Binds VehicleService to a MockVehicleService whose list size comes from a count that the caller
 * sets before the injector runs configure.
 */
package com.ixtatia.mbfa.android.domain.mock.vehicles;

import android.app.Application;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.google.inject.AbstractModule;

public class MockVehicleServiceModule extends AbstractModule
{

	private int vehicleCount;
	private Application app;

	public MockVehicleServiceModule(Application app)
	{
		super();
		this.app = app;
	}

	/**
	 * Must be called before configure; if it is left unset the count is 0 and getAllVehicles
	 * returns no vehicles.
	 */
	public void setVehicleCount(int vehicleCount)
	{
		this.vehicleCount = vehicleCount;
	}

	@Override
	protected void configure()
	{
		// Only one instance is bound, so every consumer shares the same count.
		bind(VehicleService.class).toInstance(new MockVehicleService(vehicleCount));
	}

}
