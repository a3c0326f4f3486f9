/*
 * Supplies the setup error screen for a failed vehicle sync. It shows the sync-failure text under
 * a retry label, and its button fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Sync vehicles error
 * 
 * Screen if syncing vehicles fails.
 * 
 */
public final class SyncVehiclesError extends SetupScreen {

    public SyncVehiclesError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "SyncVehiclesError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdSyncVehicleFails;
    }

    @Override
    public int getButtonTextResId() {
        // Shares the generic retry label with most screens here; the error text above is what
        // separates this failure from a vehicle that was not found.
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
