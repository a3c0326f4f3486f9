/*
 * Repeatable fixed-token step passed to listeners around Bluetooth connection attempts.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

public final class BluetoothConnectAction extends SimpleWorkflowStep {

  public BluetoothConnectAction() {
    super("BLUETOOTH_CONNECT_ACTION", true);
  }
}
