/*
 * Binds DefaultHttpConfigComponent as the implementation of the HttpConfigComponent interface in
 * this component module.
 */
package com.caltelix.cc.app.toolkit.chc;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;

public class HttpConfigurationModule extends AbstractComponentModule<HttpConfigComponent> {

    @Override
    protected void configure() {
        bind(HttpConfigComponent.class).setComponent(DefaultHttpConfigComponent.class);
    }
}
