/*
 * Supplies the setup error screen for an unsupported vehicle, showing the read-VIN not-supported
 * text with no button action.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Vehicle not supported
 * 
 * Screen if vehicle is not supported.
 * 
 */
public final class VehicleNotSupportedError extends SetupScreen {

    public VehicleNotSupportedError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "VehicleNotSupportedError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdReadVinVehicleNotSupportedText;
    }

    @Override
    public int getButtonTextResId() {
        // Returns 0, not a string resource id, alongside the null action below, whereas the
        // blocked and invalid adapter screens use -1 for the same pairing.
        return 0;
    }

    @Override
    public WizardAction getButtonAction() {
        return null;
    }
}
