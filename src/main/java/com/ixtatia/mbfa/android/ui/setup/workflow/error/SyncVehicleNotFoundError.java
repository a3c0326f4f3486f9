/*
 * Supplies the setup error screen for a vehicle not found during vehicle sync. It shows its text
 * under a retry label and fires a ResetEvent when the button runs.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Vehicle not found
 * 
 * Error screen if vehicle has not been found in vehicle sync.
 * 
 */
public final class SyncVehicleNotFoundError extends SetupScreen {

    public SyncVehicleNotFoundError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "SyncVehicleNotFoundError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdVehicleNotFound;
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
                // The anonymous action reads eventManager from the enclosing screen, so it fires
                // on whatever event manager that screen holds at the moment the button runs.
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
