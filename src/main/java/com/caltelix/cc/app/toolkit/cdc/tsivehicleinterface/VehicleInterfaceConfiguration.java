/*
 * Configuration type for the vehicle interface component that holds no settings.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;

/**
 * Vehicle Interface configuration.
 */
public class VehicleInterfaceConfiguration implements AppComponentConfiguration {
	private static final long serialVersionUID = -647454763870174967L;

}
