package com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf;

/**
 * Named Configuration Output
 */
public interface NamedConfigData {

    /**
     * @return ID of configuration dataset
     */
    int getId();

    /**
     * Configuration output
     *
     * @return bytes of output
     */
    byte[] getBytes();
}
