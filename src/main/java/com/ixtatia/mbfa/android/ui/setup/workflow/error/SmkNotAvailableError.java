/*
 * Supplies the setup error screen for an SMK that is not available. It returns an error text and a
 * retry label, and its button fires a ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * SMK not available
 * 
 * Screen if the SMK is not available.
 * 
 */
public final class SmkNotAvailableError extends SetupScreen {

    public SmkNotAvailableError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "SmkNotAvailableError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.setupCmdObdConnectionSMKNotAvailableError;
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
                // Uses the same reset path as the other retry screens here; only the text and
                // label returned above set this screen apart.
                eventManager.fire(new ResetEvent());
            }
        };
    }
}
