package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;

/**
 * Factory creates {@link ACSConnector} instance, This object is implemented as a strict singleton
 * 
 */
public enum ACSConnectorFactory {
    /** Enum singleton, there must be one and only one instance of ACSConnectorFactory * */
    SINGLETON;

    /**
     * Creates instance of {@link ACSConnector}
     * 
     * @param configuration component configuration
     * @return ACSConnector instance
     */
    public final synchronized ACSConnector getConnector(final ComponentConfiguration configuration) {
        // Each call builds a new connector and configures the shared default http manager; only
        // the factory is a singleton, not the connector it returns.
        return new ACSConnectorImpl(configuration);
    }

}
