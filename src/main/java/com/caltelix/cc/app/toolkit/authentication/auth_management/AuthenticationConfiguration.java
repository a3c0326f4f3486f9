/*
 * Mutable, serializable settings bean for the authentication component, holding the token
 * endpoint, scopes, HTTP settings, a cipher key and three feature flags.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.io.Serializable;

public class AuthenticationConfiguration implements AppComponentConfiguration, Serializable  {

    private static final long serialVersionUID = 2283359245622202488L;
    /**
     * Required: DefaultAuthManagementService's validation rejects a configuration whose token URI
     * is null.
     */
    private String tokenURI;
    /**
     * The getter and setter hand over this array itself, not a copy, so later changes by the
     * caller show through.
     */
    private String[] scopes;
    private HttpConfiguration httpConfiguration;
    /**
     * Stored and returned by reference, like the scopes array.
     */
    private byte[] cipherKey;
    /**
     * This and the two flags below default to false until their setters are called.
     */
    private boolean persistCredentials;
    private boolean enablePermissions;
    private boolean enableOpenId;

    /**
     * Starts with a fresh HttpConfiguration, so the service's non-null check passes unless a
     * caller sets it to null.
     */
    public AuthenticationConfiguration() {
        this.httpConfiguration = new HttpConfiguration();
    }

    public String[] getScopes() {
        return scopes;
    }

    public void setScopes(String[] scopes) {
        this.scopes = scopes;
    }

    public HttpConfiguration getHttpConfiguration() {
        return httpConfiguration;
    }

    public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;
    }

    public String getTokenURI() {
        return tokenURI;
    }

    public void setTokenURI(String tokenURI) {
        this.tokenURI = tokenURI;
    }

    public boolean isPersistCredentials() {
        return persistCredentials;
    }

    public void setPersistCredentials(boolean persistCredentials) {
        this.persistCredentials = persistCredentials;
    }

    public byte[] getCipherKey() {
        return cipherKey;
    }

    public void setCipherKey(byte[] cipherKey) {
        this.cipherKey = cipherKey;
    }

    public boolean isEnablePermissions() {
        return enablePermissions;
    }

    public void setEnablePermissions(boolean enablePermissions) {
        this.enablePermissions = enablePermissions;
    }

    public boolean isEnableOpenId() {
        return enableOpenId;
    }

    public void setEnableOpenId(boolean enableOpenId) {
        this.enableOpenId = enableOpenId;
    }
}
