/*
 * Supplies the setup error screen for an unknown VIN. It shows the shared config-download failure
 * text under a retry label, and its button fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Unknown VIN
 * 
 * Screen if the VIN is unknown.
 * 
 */
public final class UnknownVinError extends SetupScreen {

    public UnknownVinError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "UnknownVinError";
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
                // A new action is built on each getButtonAction call, and each run fires a fresh
                // ResetEvent rather than reusing one.
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
