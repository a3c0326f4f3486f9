/*
 * Error screen for an invalid login cookie; its button logs the user out through the injected
 * AuthHandler and then starts the login activity. The error text and button label come from fixed
 * resources.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;
import com.google.inject.Inject;

/**
 * Error handler for invalid login cookie case.
 */
public final class CookieInvalidError extends SetupScreen {

  @Inject
  AuthHandler cookieHandler;


  public CookieInvalidError(Context context) {
    super(context);
  }

  @Override
  public String getLabel() {
    return "CookieInvalidError";
  }

  @Override
  public int getErrorTextResId() {
    return R.string.errorSetupCmdCheckCookieStatusText;
  }

  @Override
  public int getButtonTextResId() {
    return R.string.errorSetupCmdCheckCookieButtonText;
  }

  @Override
  public WizardAction getButtonAction() {
    return new WizardAction() {
      @Override
      public void run() {
        // Logout runs before the login screen starts, so the user signs in again from a logged-out
        // state.
        cookieHandler.logout(false);
        IntentUtils.startLoginActivity(context);
      }
    };
  }
}
