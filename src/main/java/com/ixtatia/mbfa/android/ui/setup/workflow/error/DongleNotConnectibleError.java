/*
 * Supplies the setup error screen for a dongle that cannot be coupled, with an OBD connection
 * error text and a retry label. Its primary action fires a ResetEvent, and its secondary action
 * opens a help dialog with a coupling layout.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.app.Activity;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Koppeln nicht möglich
 * 
 * Screen if dongle not connectible.
 * 
 */
public final class DongleNotConnectibleError extends SetupScreen {

    public DongleNotConnectibleError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "DongleNotConnectibleError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.setupCmdObdConnectionError;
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
                // A new ResetEvent is fired on the inherited event manager each time the button
                // runs.
                eventManager.fire(new ResetEvent());
            }
        };
    }
    @Override
    public WizardAction getSecondaryAction() {
        return new WizardAction() {

            @Override
            public void run() {
                // Casts the stored context to Activity when the action runs, so a screen built
                // with a non-Activity context throws ClassCastException here rather than in the
                // constructor.
                InfoDialogs.showInfoDialog((Activity)context, R.string.setupCmdObdConnectionHelpTitle, R.layout.infodialog_command_dongle_coupling);
            }
        };
    }
}
