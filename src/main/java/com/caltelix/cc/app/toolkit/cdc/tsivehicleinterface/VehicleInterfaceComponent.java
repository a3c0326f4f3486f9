/*
 * App component that implements VehicleInterface by holding one VehicleInterfaceConfigurator,
 * created at construction. Every getConfigurationFactory call returns that same instance. Its
 * default configuration comes from VehicleInterfaceConfigurationProvider. The lifecycle hooks
 * initialise, onStart, onStop and validateConfiguration do nothing.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractAppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.VehicleInterfaceConfigurator;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.VehicleInterface;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigurationFactory;

/**
 * Vehicle Interface component class.
 */
public final class VehicleInterfaceComponent extends AbstractAppComponent<VehicleInterfaceConfiguration>
		implements VehicleInterface {

	/**
	 * Shared by all callers of getConfigurationFactory for the component's lifetime.
	 */
	private final ConfigurationFactory configuration;

	public VehicleInterfaceComponent() {
		configuration = new VehicleInterfaceConfigurator();
	}

	@Override
	public final ConfigurationFactory getConfigurationFactory() {
		return configuration;
	}

	@Override
	protected final AppComponentProvider createDefaultProvider() {
		// The provider supplies an empty VehicleInterfaceConfiguration that carries no settings.
		return new VehicleInterfaceConfigurationProvider();
	}

	@Override
	protected final void initialise(VehicleInterfaceConfiguration configuration) throws InitialisationException {

	}

	@Override
	protected final void onStart() throws AppToolkitException {

	}

	@Override
	protected final void onStop() throws AppToolkitException {

	}

	/**
	 * Accepts any configuration, since the configuration type has no fields to check.
	 */
	@Override
	protected final void validateConfiguration(VehicleInterfaceConfiguration configuration) throws ConfigurationException {

	}
}
