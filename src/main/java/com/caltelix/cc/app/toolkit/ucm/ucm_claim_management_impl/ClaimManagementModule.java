/*
 * Registers ClaimManagementServiceImpl as the component class bound to the ClaimManager interface
 * during the module's configure step.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractComponentModule;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;

public class ClaimManagementModule extends AbstractComponentModule<ClaimManager> {

    @Override
    protected void configure() {
        bind(ClaimManager.class).setComponent(ClaimManagementServiceImpl.class);
    }

}
