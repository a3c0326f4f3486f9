package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

/**
 * Request to ACS for the configuration of a device; carries the version and external id of the
 * configuration installed on it (empty if none).
 */
public class GetConfigurationRequest extends AdapterConfigurationDeviceDescriptor {
    private String version;
    private String externalID;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    @Override
    public String toString() {
        return "GetConfigurationRequest{" + super.toString() +
                ", version='" + version + '\'' +
                ", externalID='" + externalID + '\'' +
                '}';
    }
}
