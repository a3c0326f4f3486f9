/*
 * Error screen for a diagnosis-service check that may be retried: the caller chooses the error
 * text, and the retry button fires a ResetEvent so the controller runs the current step's pending
 * command again.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for case if diagnosis service check should be retried.
 */
public final class CheckServicesRetryError extends SetupScreen {

  /**
   * Resource id supplied by the caller, returned unchanged as the error text.
   */
  private final int textResId;


  public CheckServicesRetryError(Context context, int textResId) {
    super(context);
    this.textResId = textResId;
  }

  @Override
  public int getErrorTextResId() {
    return textResId;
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
        eventManager.fire(new ResetEvent());
      }
    };
  }

  @Override
  public String getLabel() {
    return "CheckServicesRetryError";
  }
}
