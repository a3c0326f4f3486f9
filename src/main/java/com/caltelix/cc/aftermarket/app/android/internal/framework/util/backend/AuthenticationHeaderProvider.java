/*
 * Finds the toolkit's auth management component through the app component registry and copies each
 * token of its current session into a header map keyed by token name. With no registry, no
 * component or no authenticated session, it logs a warning and returns an empty map instead of
 * failing. Only an AuthenticationException while reading the session becomes a
 * BackendCommException with the unauthorized problem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementService;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the authentication headers of the user's session, as the toolkit's authentication component holds it.
 */
public final class AuthenticationHeaderProvider implements AuthPropertiesProvider {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-backend----");

    @Override
    public Map<String, String> getAuthProperties(final String serviceName) throws BackendCommException {
        final Map<String, String> headers = new HashMap<String, String>();
        final AppComponentRegistry registry = AppComponentRegistry.getInstance();
        // The registry itself may be null, which is handled like a missing component.
        final AuthManagementService authManagement = registry == null ? null
                : registry.getComponent(AuthManagementService.class);
        if (authManagement == null || !authManagement.isAuthenticated()) {
            log.warn("AuthenticationHeaderProvider#getAuthProperties: no authentication component for " + serviceName);
        } else {
            try {
                for (Attribute token : authManagement.getSession().getTokens()) {
                    // When two tokens share a name, only the later one's value is kept.
                    headers.put(token.getName(), token.getValue());
                }
            } catch (AuthenticationException e) {
                // The service name goes into the message so the failing call can be identified.
                throw new BackendCommException("authentication challenge for " + serviceName, e,
                        BackendCommException.Problem.FW_CORE_BE_SRV_UNAUTHORIZED);
            }
        }
        return headers;
    }
}
