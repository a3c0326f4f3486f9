package com.caltelix.cc.app.toolkit.authentication.auth_management;

/**
 * Pairs a session with its permission test; the service selects one per context.
 */
public interface PermissionChecker {

    /**
     * Returns the session of this permission checker
     * @return AuthSession
     */
    AuthSession getSession();

    /**
     * Returns true if the session has been granted the given permission
     * @param permission
     * @return true if permission has been granted, false if not.
     */
    boolean hasPermission(String permission);
}
