/*
 * Supplies the setup error screen for a user who is not logged in. It pairs the login-status text
 * and login button label with an action that opens the login activity instead of firing a
 * ResetEvent.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Not logged in error
 * 
 * Screen if user is not logged in.
 * 
 */
public final class NotLoggedInError extends SetupScreen {

    public NotLoggedInError(Context context) {
        super(context);
    }

    @Override
    public String getLabel() {
        return "NotLoggedInError";
    }

    @Override
    public int getErrorTextResId() {
        return R.string.errorSetupCmdCheckLoginStatusText;
    }

    @Override
    public int getButtonTextResId() {
        return R.string.errorSetupCmdCheckLoginButtonText;
    }

    @Override
    public WizardAction getButtonAction() {
        return new WizardAction() {

            @Override
            public void run() {
                // Passes the context given to the constructor, so the login activity is started
                // from whatever context created this screen.
                IntentUtils.startLoginActivity(context);
            }
        };
    }
}
