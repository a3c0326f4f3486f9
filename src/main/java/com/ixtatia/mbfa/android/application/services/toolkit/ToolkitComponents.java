package com.ixtatia.mbfa.android.application.services.toolkit;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementService;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationComponent;
import com.caltelix.cc.app.toolkit.chc.HttpConfigComponent;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;

/**
 * Accessors for the toolkit components the app uses. Callers receive the registry's shared
 * instance, which an implementation may configure and start before returning it.
 */
public interface ToolkitComponents {

    /**
     * Access to the {@link HttpConfigComponent} of the Toolkit.
     * 
     * @return the http component
     */
    HttpConfigComponent getHttpComponent();

    /**
     * Returns the authenticationService class of the connected Car Toolkit.
     * 
     * @return authManagementService
     */
    AuthManagementService getAuthenticationComponent();

    /**
     * Returns the adapterConfigurationComponent class of the connected Car
     * Toolkit.
     */
    AdapterConfigurationComponent getAdapterConfigurationComponent();

    /**
     * Returns the claimManagementComponent class of the Toolkit.
     */
    ClaimManager getClaimManagementComponent();

}
