/*
 * Username and password credentials that also carry a client id, given at construction and
 * changeable later; it defaults to null.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

public class UsernamePasswordClientIdCredentials extends UsernamePasswordCredentials{

private String clientId = null;

public UsernamePasswordClientIdCredentials(String userName, String password, String clientId) {
    super(userName, password);
    this.clientId = clientId;

}

public String getClientId() {
    return clientId;

}

public void setClientId(String clientId) {
    this.clientId = clientId;

}

}
