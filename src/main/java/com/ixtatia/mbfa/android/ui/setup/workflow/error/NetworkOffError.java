/*
 * Supplies the setup error screen for a missing network connection. It returns the reachability
 * error text and a matching button label, and its button action fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Keine Netzverbindung
 * 
 * Screen if no network is present (triggered by Reachability).
 * 
 */
public final class NetworkOffError extends SetupScreen {

    public NetworkOffError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "NetworkOffError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdCheckReachabilityNoConnectionText;
    }

    @Override
    public int getButtonTextResId() {
        return R.string.errorSetupCmdCheckReachabilityButtonText;
    }

    @Override
    public WizardAction getButtonAction() {
        return new WizardAction() {

            @Override
            public void run() {
                // A fresh ResetEvent is created on each run and fired on the event manager
                // inherited from SetupScreen; the screen itself keeps no network state.
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
