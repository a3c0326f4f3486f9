/*
 * Error screen for a generic activation failure, whose retry button fires a ResetEvent. The setup
 * fragment forwards that event to the controller's reset(), which re-runs the current step's first
 * pending command.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for unspecific diagnosis activation issues.
 */
public final class ActivateServiceError extends SetupScreen {

  public ActivateServiceError(Context context) {
    super(context);
  }

  @Override
  public String getLabel() {
    return "ActivateServiceError";
  }

  @Override
  public int getErrorTextResId() {
    return R.string.errorSetupCmdActivateServiceText;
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
        // eventManager comes from SetupScreen, and the event reaches the fragment's observer for
        // ResetEvent.
        eventManager.fire(new ResetEvent());
      }
    };
  }
}
