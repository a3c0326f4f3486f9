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
    public int getTitleId() {
        return R.string.errorCmdObdConnectCheckAdapterBlocked;
    }
    
    @Override
    public int getIconId() {
        return -1;
    }

    @Override
    public WizardAction getAction() {
        return null;
    }
}
