package com.caltelix.cc.app.toolkit.cam.app_component_management;

/**
 * The Class implementing the Interface is used to provide a configuration for the AppComponent
 *
 */
public interface AppComponentProvider {
    /**
     * Called for each default configuration; an exception reaches callers as a
     * CONFIGURATION_ERROR.
     */
    public AppComponentConfiguration createConfiguration() throws ConfigurationException;
}
