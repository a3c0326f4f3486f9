/*
 * Component module that binds TokenExchanger to ActivityAuthorizationCodeCollector, so any request
 * for a TokenExchanger receives that collector implementation instead.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.TokenExchanger;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.ActivityAuthorizationCodeCollector;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;

public class AuthManagementViewModule extends AbstractComponentModule<TokenExchanger> {

    @Override
    protected void configure() {
        bind(TokenExchanger.class).setComponent(ActivityAuthorizationCodeCollector.class);
    }
}
