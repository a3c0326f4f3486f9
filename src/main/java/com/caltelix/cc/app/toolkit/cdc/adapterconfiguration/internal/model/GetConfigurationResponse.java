package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

/**
 * Answer of ACS to a {@link GetConfigurationRequest}: where to download the new configuration,
 * with its version and external id; no uri if there is no new configuration.
 */
public class GetConfigurationResponse {
    private String uri;
    private String version;
    private String externalID;

    public String getUri() {
        return uri;
    }

    public String getVersion() {
        return version;
    }

    public String getExternalID() {
        return externalID;
    }

    @Override
    public String toString() {
        return "GetConfigurationResponse{" +
                "uri='" + uri + '\'' +
                ", version='" + version + '\'' +
                ", externalID='" + externalID + '\'' +
                '}';
    }
}
