/*
 * Error screen for Bluetooth being off; its button asks the system to enable Bluetooth through the
 * standard ACTION_REQUEST_ENABLE intent. It offers no secondary action, so the controller attaches
 * a null icon listener.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Error handler for Bluetooth not enabled case.
 */
public final class BluetoothOffError extends SetupScreen {

  public BluetoothOffError(Context context) {
    super(context);
  }

  @Override
  public String getLabel() {
    return "BluetoothOffError";
  }

  @Override
  public WizardAction getSecondaryAction() {
    return null;
  }

  @Override
  public int getErrorTextResId() {
    return R.string.errorSetupCmdEnableBtNotActiveText;
  }

  @Override
  public int getButtonTextResId() {
    return R.string.errorSetupCmdEnableBtNotActiveButtonText_Android;
  }

  @Override
  public WizardAction getButtonAction() {
    // The context must be an Activity for startActivityForResult; the user's answer comes back to
    // that activity's onActivityResult with request code 26.
    return new WizardAction() {
      @Override
      public void run() {
        ((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 26);
      }
    };
  }
}
