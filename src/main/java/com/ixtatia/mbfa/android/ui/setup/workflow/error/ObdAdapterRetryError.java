/*
 * Supplies the setup error screen for an OBD adapter in an unknown state. It shows the
 * unknown-adapter text under a retry label, and its button fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * OBD Adapter unknown
 * 
 * Screen if the adapter state is unknown; offers a retry.
 * 
 */
public final class ObdAdapterRetryError extends SetupScreen {

    public ObdAdapterRetryError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "ObdAdapterRetryError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorCmdObdConnectCheckAdapterUnknown;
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
                // The blocked and invalid adapter screens return a null action, but this one hands
                // back a new action object on every getButtonAction call.
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
