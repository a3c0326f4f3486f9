/*
 * Binds the AdapterConfigurationComponent interface to AdapterConfigurationImpl, so the component
 * framework creates that class whenever the component is requested.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent;

public class AdapterConfigurationModule extends AbstractComponentModule<AdapterConfigurationComponent> {
	@Override
	protected void configure() {
		bind(AdapterConfigurationComponent.class).setComponent(AdapterConfigurationImpl.class);
	}
}
