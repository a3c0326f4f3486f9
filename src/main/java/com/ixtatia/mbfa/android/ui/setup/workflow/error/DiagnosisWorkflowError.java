/*
 * Error screen for a failed diagnosis workflow. Its displayed name is a formatted string with the
 * caller's detail, and a retry action is offered only when the caller marks the failure as
 * retryable.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for unspecified diagnosis workflow failures.
 */
public final class DiagnosisWorkflowError extends SetupScreen {

  /**
   * Decides whether getButtonAction returns a retry action or null.
   */
  private final boolean retryable;
  private final String detail;


  public DiagnosisWorkflowError(Context context, boolean retryable, String detail) {
    super(context);
    this.retryable = retryable;
    this.detail = detail;
  }

  @Override
  public String getLabel() {
    return "DiagnosisWorkflowError";
  }

  @Override
  public int getErrorTextResId() {
    return R.string.commonRetry;
  }

  @Override
  public String getName() {
    // With a null detail the format receives "-", so the message never contains "null";
    // SetupController shows this name as the error text.
    return context.getString(R.string.errorSetupCmdWorkflowErrorText, detail != null ? detail : "-");
  }

  @Override
  public int getButtonTextResId() {
    return R.string.commonRetry;
  }

  @Override
  public WizardAction getButtonAction() {
    // A non-retryable error returns no action, even though the button label resource is still the
    // retry text.
    return (!retryable) ? null : new WizardAction() {
      @Override
      public void run() {
        eventManager.fire(new ResetEvent());
      }
    };
  }
}
