/*
 * Sends raw configuration bytes to the VehicleInterface component fetched from
 * AppComponentRegistry and wraps the outcome in a VehicleInterfaceResponse. The bytes become a
 * ConfigData through the component's ConfigurationFactory. That configuration is applied with a
 * monitor that forwards progress to the caller. After configure returns, the report the monitor
 * captured supplies the response data, decoded as UTF-8, and its id becomes the error code. Any
 * exception inside that sequence becomes a response carrying the message and code 202.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.VehicleInterface;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigData;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigurationFactory;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.NamedConfigData;

final class VehicleInterfaceFacadeImpl implements VehicleInterfaceFacade {

	/**
	 * Error code set on the response when any step in the try block throws.
	 */
	private static final int CONFIGURE_ERROR_CODE = 202;

	@Override
	public final VehicleInterfaceResponse configureVehicleInterface(final byte[] configData,
			final AdapterConfigurationProgressMonitor progressListener) {
		// These checks run before the try block, so a null argument throws instead of producing an
		// error response.
		Assert.assertNotEmpty(configData, "configuration data");
		Assert.assertNotEmpty(progressListener, "progress monitor");
		VehicleInterfaceResponse response = new VehicleInterfaceResponse();
		NamedConfigData report;
		final AppComponentRegistry registry = AppComponentRegistry.getInstance();

		LogUtils.info("Starting adapter configuration.");
		try {
			final VehicleInterface vehicleInterface = registry.getComponent(VehicleInterface.class);
			final ConfigurationFactory configurationFactory = vehicleInterface.getConfigurationFactory();
			final ConfigData configuration = configurationFactory.createConfiguration(configData);
			final VehicleInterfaceProgressMonitorImpl monitor = new VehicleInterfaceProgressMonitorImpl(
					progressListener);
			configurationFactory.configure(configuration, monitor);
			// The report holds whatever progressFinished delivered. If that was never called, it
			// is null, and the next line throws, which ends in the 202 response.
			report = monitor.getConfigurationReport();

			response.setData(new String(report.getBytes(), "UTF-8"));
			response.setErrorCode(report.getId());
			LogUtils.info("Adapter configuration has been done. Error occurred: " + response.isErrorResponse());
		} catch (Exception e) {
			final String message = "Error occurred while configuring Adapter: " + e.getMessage();
			LogUtils.error(message, e);
			response.setData(message);
			response.setErrorCode(CONFIGURE_ERROR_CODE);
		}

		return response;
	}

}
