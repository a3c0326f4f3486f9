/*
 * Counts the owning UsernamePasswordAuthenticator as granted only while its stored credentials
 * exist and username, password and client id are all non-null, reading the owner's field at each
 * call.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.custom;

import com.caltelix.cc.app.toolkit.authentication.auth_management.Grantable;

class UsernamePasswordGrantable implements Grantable {

    final UsernamePasswordAuthenticator owner;

    UsernamePasswordGrantable(UsernamePasswordAuthenticator usernamePasswordAuthenticator) {
        this.owner = usernamePasswordAuthenticator;
    }

    @Override
    public boolean isGranted() {

        return (owner.credentials != null
                && owner.credentials.getUsername() != null
                && owner.credentials.getPassword() != null
                && owner.credentials.getClientId() != null);
    }
}
