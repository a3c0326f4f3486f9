/*
 * Binds the four mock value updaters under the names the vehicle screen asks for. Each binding is
 * a single instance created when configure runs, and three of them receive the application context
 * taken from the stored Application.
 */
package com.ixtatia.mbfa.android.domain.mock.values;

import android.app.Application;

import com.ixtatia.mbfa.android.ui.vehicle.updater.ValueUpdater;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class MockVehicleValuesModule extends AbstractModule
{

	/**
	 * Must be non-null before configure runs, because configure calls getApplicationContext on it
	 * three times.
	 */
	Application app;

	public MockVehicleValuesModule(Application app)
	{
		super();
		this.app = app;
	}

	@Override
	protected void configure()
	{
		// The injector tells the four ValueUpdater bindings apart only by these name strings, so
		// each name must match the one used at the injection point exactly.
		bind(ValueUpdater.class).annotatedWith(Names.named("ParkingValueUpdater"))
				.toInstance(new MockParkingValueUpdater(app.getApplicationContext()));

		bind(ValueUpdater.class).annotatedWith(Names.named("DiagnosisValueUpdater"))
				.toInstance(new MockDiagnosisValueUpdater(app.getApplicationContext()));

		// The dealer mock takes no context, unlike the other three.
		bind(ValueUpdater.class).annotatedWith(Names.named("DealerValueUpdater")).
				toInstance(new MockDealerValueUpdater());

		bind(ValueUpdater.class).annotatedWith(Names.named("HeaderValueUpdater"))
				.toInstance(new MockHeaderValueUpdater(app.getApplicationContext()));

	}

}
