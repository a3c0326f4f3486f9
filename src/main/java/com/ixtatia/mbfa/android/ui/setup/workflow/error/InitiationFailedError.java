/*
 * Supplies the error screen for a setup workflow that could not be started: it returns an
 * initiation-failed text, a button text id of 0 and a null button action.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error screen if the setup workflow initiation failed.
 * 
 */
public final class InitiationFailedError extends SetupScreen {

    public InitiationFailedError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "InitiationFailedError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdWorkflowInitiationFailed;
    }

    @Override
    public int getButtonTextResId() {
        return 0;
    }

    @Override
    public WizardAction getButtonAction() {
        // Returning null hands the caller no action, unlike the retry screens in this package,
        // which each fire a ResetEvent.
        return null;
    }
}
