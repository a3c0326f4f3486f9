/*
 * Grants every permission check without looking at the permission string, while login state and
 * request headers come from the CarlaAuthenticator it hands out as its session.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.custom;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.authentication.auth_management.PermissionChecker;

/**
 * Provides a PermissionChecker implementation which always provides permission
 */
public class AlwaysValidAuthenticator implements PermissionChecker {

    /**
     * A single instance per checker, so every getSession call returns the same session and its
     * stored login.
     */
    protected CarlaAuthenticator session = new CarlaAuthenticator();

    @Override
    public boolean hasPermission(String s) {
        return true;
    }

    @Override
    public AuthSession getSession() {
        return session;
    }
}
