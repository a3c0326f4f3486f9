package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.diaglogic;

import com.caltelix.cc.aftermarket.app.android.diaglogic.DiagLogicServiceImpl;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.DiagLogicAdapter;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.WhisperWorkflow;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal.HwDevice;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.TracingDiagLogic;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.AbstractDiagLogicDataSource;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactory;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link AbstractDiagLogicDataSource data source} backed by a {@link WhisperWorkflow DiagLogic}.
 */
public final class WhisperDataSource extends AbstractDiagLogicDataSource {

  private static final Logger log = LoggerFactory.getLogger("carla-fw-diaglogic--");

  private final WhisperWorkflow diagLogic;

  /**
   * Creates a new data source.
   *
   * @param bluetoothManager a BT manager instance
   * @param obdPreferences OBD properties
   * @param whisperReadySignal used to indicate BT has all been setup and the workflow can be started
   * @param bluetoothAddress the address of the used BT device
   * @param sessionMasterKeyProviderFactory use to create SMK providers from PIDs
   */
  public WhisperDataSource(BluetoothManager bluetoothManager, ObdPreferences obdPreferences,
      CountDownLatch whisperReadySignal, String bluetoothAddress,
      SessionMasterKeyProviderFactory sessionMasterKeyProviderFactory) {
    // The device is always the HwDevice singleton; only the other arguments vary per instance.
    super(HwDevice.INSTANCE, bluetoothManager, obdPreferences, bluetoothAddress,
        sessionMasterKeyProviderFactory);
    // The latch is the outermost wrapper. Until whisperReadySignal reaches zero, a read fails
    // before it reaches the adapter or the service.
    diagLogic = new LatchedDiagLogic(new DiagLogicAdapter(
            new TracingDiagLogic(new DiagLogicServiceImpl())), whisperReadySignal);
    log.debug("WhisperDataSource#ctor: DiagLogic=" + diagLogic);
  }

  /**
   * Returns the same wrapped instance on every call, so all callers share one latch check.
   */
  @Override
  public final WhisperWorkflow getWhisper() {
    return diagLogic;
  }

} // class
