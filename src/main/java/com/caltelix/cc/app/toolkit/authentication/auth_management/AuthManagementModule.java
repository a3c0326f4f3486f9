/*
 * Component module that wires AuthManagementService to DefaultAuthManagementService, so a request
 * for the service receives that implementation.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;

public class AuthManagementModule extends AbstractComponentModule<AuthManagementService> {

    @Override
    protected void configure() {
        bind(AuthManagementService.class).setComponent(DefaultAuthManagementService.class);
    }
}
