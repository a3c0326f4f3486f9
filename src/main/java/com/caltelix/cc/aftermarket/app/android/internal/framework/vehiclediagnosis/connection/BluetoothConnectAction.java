package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

public final class BluetoothConnectAction extends CycleWorkflowStep {

  public BluetoothConnectAction() {
    super("BLUETOOTH_CONNECT_ACTION", true);
  }
}
