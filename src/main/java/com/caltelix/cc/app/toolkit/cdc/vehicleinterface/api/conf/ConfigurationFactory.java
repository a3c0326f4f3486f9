package com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf;

/**
 * Configuration Interface for VehicleInterface.
 */
public interface ConfigurationFactory {

    /**
     * Create new ConfigData object
     *
     * @return instance wrapping the given data
     */
    ConfigData createConfiguration(byte[] data);

    /**
     * configures the VehicleInterface with the given configData
     *
     * @param configData may not be null
     */
    void configure(ConfigData configData, ProgressListener callback);
}
