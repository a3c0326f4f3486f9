/*
 * Supplies the setup error screen for a blocked OBD adapter, showing the blocked-adapter text with
 * no button action attached.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * OBD Adapter blocked
 * 
 * Screen if the OBD adapter is blocked.
 * 
 */
public final class ObdAdapterBlockedError extends SetupScreen {

    public ObdAdapterBlockedError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "ObdAdapterBlockedError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorCmdObdConnectCheckAdapterBlocked;
    }
    
    @Override
    public int getButtonTextResId() {
        // Returns -1 rather than a string resource id, paired with the null action below, so this
        // screen gives a button nothing to do.
        return -1;
    }

    @Override
    public WizardAction getButtonAction() {
        return null;
    }
}
