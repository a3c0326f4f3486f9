/*
 * Supplies the setup error screen for an unknown configuration. It shows the config-download
 * failure text under a retry label, and its button fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Unknown configuration
 * 
 * Screen if the configuration is unknown.
 * 
 */
public final class UnknownConfigurationError extends SetupScreen {

    public UnknownConfigurationError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        // The label is the only value here that differs from UnknownAdapterError and
        // UnknownVinError; those two return the same text id, button text and reset action.
        return "UnknownConfigurationError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdConfigDownloadFails;
    }

    @Override
    public int getButtonTextResId() {
        return R.string.commonRetry;
    }

    @Override
    public WizardAction getButtonAction() {
        return new WizardAction() {

            @Override
            public void run() {
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
