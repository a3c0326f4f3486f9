/*
 * Error screen for a diagnosis-service check failure, with text chosen by the caller and no
 * button: the label resource is 0 and the action is null.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for case when diagnosis service check errors occur.
 */
public final class CheckServicesError extends SetupScreen {

  /**
   * Resource id supplied by the caller, so one class can show different check failures.
   */
  private final int textResId;


  public CheckServicesError(Context context, int textResId) {
    super(context);
    this.textResId = textResId;
  }

  @Override
  public int getErrorTextResId() {
    return textResId;
  }

  @Override
  public int getButtonTextResId() {
    return 0;
  }

  @Override
  public WizardAction getButtonAction() {
    return null;
  }

  @Override
  public String getLabel() {
    return "CheckServicesError";
  }
}
