package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;

/**
 * Hands out sessions and answers permission checks per context. A context without a registered
 * checker falls back to the default one, which also serves the calls that take no context.
 */
public interface AuthManagementService extends AppComponent {
    /**
     * Name under which this component is shown.
     */
    String DISPLAY_NAME = "Authentication and Authorization";

    /**
     * Returns the session for the anonymous context
     * @return AuthSession for the anonymous system context
     */
    AuthSession getSession();

    /**
     * Returns the session for the context. The default session will be returned if no permission checker was registered for the specified context
     * @param context
     * @return AuthSession for the specified context
     */
    AuthSession getSession(Object context);

    /**
     * Register a permission checker for a specific context.
     * @param permissionChecker to be used for the given context
     * @param context
     */
    void registerPermissionChecker(PermissionChecker permissionChecker, Object context);


    /**
     * Returns true if the permission check for the specified context is successful
     * @param context
     * @param permission
     * @return true = permission is granted
     */
    boolean hasPermission(Object context, String permission);


    /**
     * Returns true if the permission check for the specified context is successful
     * @param permission
     * @return true = permission is granted
     */
    boolean hasPermission(String permission);

    /**
     * Returns true if this component is started and the session of the anonymous context is logged in
     * @return true = authenticated
     */
    boolean isAuthenticated();

    /**
     * Clears the stored credentials.
     * @throws AuthManagementException if the stored credentials could not be deleted
     */
    void clearCredentials() throws AuthManagementException;
}
