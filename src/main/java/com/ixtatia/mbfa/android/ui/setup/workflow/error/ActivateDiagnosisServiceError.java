/*
 * Error screen whose button opens the backend's service-activation page in a web view, passing the
 * VIN from the shared SetupVO as the "fin" parameter. The error text and button label come from
 * fixed string resources.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Error handler for case when diagnosis service is not activated and user should be forwarded to
 * the service activation link of the backend.
 */
public final class ActivateDiagnosisServiceError extends SetupScreen {

  /**
   * The shared setup state, read only when the button is pressed, so it sees a VIN stored by
   * earlier commands.
   */
  final SetupVO activationState;


  public ActivateDiagnosisServiceError(Context context, SetupVO activationState) {
    super(context);
    this.activationState = activationState;
  }

  @Override
  public int getErrorTextResId() {
    return R.string.errorSetupCmdCheckServicesActivationRequired;
  }

  @Override
  public int getButtonTextResId() {
    return R.string.errorSetupCmdCheckServicesButtonText;
  }

  @Override
  public WizardAction getButtonAction() {
    return new WizardAction() {
      @Override
      public void run() {
        // Without state or with a blank VIN the button does nothing, because the page needs the
        // vehicle id.
        if (activationState != null && !CompareUtils.isBlank(activationState.vin)) {
          Map<String, String> params = new HashMap<>();
          params.put("fin", activationState.vin);
          BackendUtils.openInWebView(context, R.string.envLinkoutUrlSetupServiceActivation, params);
        }
      }
    };
  }

  @Override
  public String getLabel() {
    return "ActivateDiagnosisServiceError";
  }
}
