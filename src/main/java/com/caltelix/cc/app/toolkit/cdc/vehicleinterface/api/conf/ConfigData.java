package com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf;

/**
 * Opaque configuration data.
 */
public interface ConfigData {

    /**
     * Return config raw data
     *
     * @return bytes of data
     */
    byte[] getData();
}
