/*
 * Holds claim management connection settings, with defaults set in the constructor: authentication
 * on, both timeouts 5000 and no endpoint. Setters overwrite values without checks, so zero or
 * negative timeouts are stored as given.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;

public class ClaimManagementConfiguration implements AppComponentConfiguration {

    private boolean authenticationEnabled = true;
    private int connectionTimeout;
    private int socketTimeout;
    /**
     * Stays null until setEndpointUri is called, so readers must handle the unset case.
     */
    private String endpointUri;

    public ClaimManagementConfiguration() {
        authenticationEnabled = true;
        connectionTimeout     = 5000;
        socketTimeout         = 5000;
        endpointUri           = null;
    }

    public boolean isAuthenticationEnabled() {
        return authenticationEnabled;
    }

    public void setAuthenticationEnabled(boolean authenticationEnabled) {
        this.authenticationEnabled = authenticationEnabled;
    }

    /**
     * Returns 5000 unless setConnectionTimeout has replaced it; getSocketTimeout behaves the same
     * way.
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public String getEndpointUri() {
        return endpointUri;
    }

    public void setEndpointUri(String endpointUri) {
        this.endpointUri = endpointUri;
    }

}
