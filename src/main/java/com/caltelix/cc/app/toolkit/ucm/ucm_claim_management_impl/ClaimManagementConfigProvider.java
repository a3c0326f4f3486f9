/*
 * Supplies the claim management component's default configuration. The service's
 * createDefaultProvider builds this provider with its context, and createConfiguration returns a
 * new ClaimManagementConfiguration.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManagementConfiguration;

public class ClaimManagementConfigProvider implements AppComponentProvider {

    private final Context context;

    public ClaimManagementConfigProvider(Context applicationContext) {
        context = applicationContext;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public AppComponentConfiguration createConfiguration() throws ConfigurationException {
        // Each call returns a fresh, default-constructed instance, so changes one caller makes are
        // not seen through another.
        return new ClaimManagementConfiguration();
    }

}
