/*
 * Error screen that turns a backend error DTO's numeric code into one of four texts. It offers no
 * button: the label is -1 and the action is null. toString includes the DTO so the code is visible
 * in log output.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.backend.daimler.DaimlerBackendErrorDTO;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for backend specific setup error cases.
 */
public final class DaimlerBackendError extends SetupScreen {

  /**
   * Must not be null, because getErrorTextResId reads its code.
   */
  private final DaimlerBackendErrorDTO errorDto;


  public DaimlerBackendError(Context context, DaimlerBackendErrorDTO errorDto) {
    super(context);
    this.errorDto = errorDto;
  }

  /**
   * Codes 1, 2 and 4 each pick their own text; any other code, for example 3, falls back to the
   * common unknown-error text.
   */
  @Override
  public int getErrorTextResId() {
    // map common backend error codes
    switch (errorDto.getCode()) {
      case 1:
        return R.string.setupStepDaimlerCommonErrorVehicleNotFound;
      case 2:
        return R.string.setupStepDaimlerCommonErrorUserNotFound;
      case 4:
        return R.string.setupStepDaimlerCommonErrorInvalidVin;
      default:
        return R.string.errorSetupCommonUnknown;
    }
  }

  @Override
  public int getButtonTextResId() {
    return -1;
  }

  @Override
  public WizardAction getButtonAction() {
    // no action
    return null;
  }

  @Override
  public String toString() {
    return "DaimlerBackendError{errorDTO=" + errorDto + "}";
  }

  @Override
  public String getLabel() {
    return "DaimlerBackendError";
  }
}
