/*
 * App component contract for a vehicle interface; its single operation returns the
 * ConfigurationFactory used to build configuration data and apply it.
 */
package com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigurationFactory;

public interface VehicleInterface extends AppComponent {

    /**
     * Get configuration Intf for VehicleInterface.
     *
     * @return instance
     */
    ConfigurationFactory getConfigurationFactory();
}
