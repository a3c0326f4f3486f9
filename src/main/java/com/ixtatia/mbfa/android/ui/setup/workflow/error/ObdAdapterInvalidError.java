/*
 * Supplies the setup error screen for an invalid OBD adapter, showing the invalid-adapter text
 * with no button action attached.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * OBD Adapter invalid
 * 
 * Screen if the OBD adapter is invalid.
 * 
 */
public final class ObdAdapterInvalidError extends SetupScreen {

    public ObdAdapterInvalidError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "ObdAdapterInvalidError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorCmdObdConnectCheckAdapterInvalid;
    }

    @Override
    public int getButtonTextResId() {
        // -1 matches ObdAdapterBlockedError, while VehicleNotSupportedError returns 0; both values
        // appear in this package for screens whose action is null.
        return -1;
    }

    @Override
    public WizardAction getButtonAction() {
        return null;
    }
}
