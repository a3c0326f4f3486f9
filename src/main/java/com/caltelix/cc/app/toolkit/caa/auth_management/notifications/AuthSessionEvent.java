package com.caltelix.cc.app.toolkit.caa.auth_management.notifications;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;

/**
 * Indicates that the state of an AuthSession has changed.
 */

public class AuthSessionEvent {

    private AuthSession session;

    /**
     * Holds only the session reference and carries no description of what changed.
     */
    public AuthSessionEvent(AuthSession session) {
        this.session = session;
    }

    public AuthSession getSession() {
        return session;
    }
}
