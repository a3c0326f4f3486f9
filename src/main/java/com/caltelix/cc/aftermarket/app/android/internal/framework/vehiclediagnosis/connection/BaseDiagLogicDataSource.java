/*
 * Holds the device manager shared with subclasses and uses it to find and check an OBD adapter.
 * detectAndCheckObdAdapter runs under the instance lock. It reuses an existing connection; if
 * there is none, it tries the given adapter id, then auto-detects a paired adapter and checks that
 * one. Each failure becomes an ObdConnectionException carrying its ConnectionProblem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;

import org.apache.commons.lang3.StringUtils;

/**
 * Base data source holding the hardware device manager.
 */
public abstract class BaseDiagLogicDataSource implements VehicleDiagnosisService {

  /**
   * Package-visible so subclasses in this package can use it directly; created once per data
   * source and never replaced.
   */
  final HwDeviceManager manager;

  public BaseDiagLogicDataSource(final IHwDevice hwDevice, final BluetoothManager bluetoothManager,
                                 final ObdPreferences obdPreferences, String clientInformation) {
    this(new HwDeviceManager(hwDevice, bluetoothManager, obdPreferences, clientInformation));
  }

  private BaseDiagLogicDataSource(final HwDeviceManager manager) {
    this.manager = manager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final HwDeviceManager getManager() {
    return manager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void addStateListener(IStateListener stateListener) {
    synchronized (this) {
      // Registers the listener on the device under the same lock the reads use.
      this.manager.hwDevice.addStateListener(stateListener);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String detectAndCheckObdAdapter(final String obdAdapterId, final ISessionMasterKeyProvider smkProvider,
                                               final boolean withHandshake) throws ObdConnectionException {
    // The instance lock keeps this from running alongside a diagnosis read on the same source.
    synchronized (this) {
      String adapterId = obdAdapterId;
      HwDeviceManager.LOG.debug("HwDeviceManager#detectAndCheckObdAdapter: entered thread="
          + Thread.currentThread().getId());
      if (manager.isConnected()) {
        HwDeviceManager.LOG.info("HwDeviceManager#detectAndCheckObdAdapter: "
            + "already connected to obdAdapterId={}", manager.prefs.getAdapterId());
        // An existing connection wins: the id stored in preferences is returned and the argument
        // is ignored.
        adapterId = manager.prefs.getAdapterId();
      } else {
        // A blank or null id skips the direct check and goes straight to auto-detection.
        if (StringUtils.isNotBlank(adapterId)) {
          final ConnectionProblem problem = manager.detectAndCheckObdAdapter(adapterId, smkProvider, withHandshake);
          if (problem == ConnectionProblem.NO_PROBLEM) {
            HwDeviceManager.LOG.info("HwDeviceManager#detectAndCheckObdAdapter: Connected successful to "
                + adapterId);
            return adapterId;
          }
          // Bus error 35 and a missing session master key are thrown at once; any other problem
          // falls back to auto-detection with this id.
          if (problem == ConnectionProblem.BUS_ERROR_35) {
            throw new ObdConnectionException(ConnectionProblem.BUS_ERROR_35,
                "HwDeviceManager#detectAndCheckObdAdapter: " + "Bus Error 35");
          }
          if (problem == ConnectionProblem.SMK_NOT_AVAILABLE) {
            throw new ObdConnectionException(ConnectionProblem.SMK_NOT_AVAILABLE,
                "HwDeviceManager#detectAndCheckObdAdapter: " + "SMK not available");
          }
        }
        // The given id, possibly blank, is passed on to the detection.
        final AdapterDetectionResult detection = manager.autoSenseObdDeviceId(adapterId);
        HwDeviceManager.LOG.info("HwDeviceManager#detectAndCheckObdAdapter: "
                + "result={} obdAdapterId={} pairedObdAdapters={}",
            new Object[]{detection.problem, detection.obdAdapterId, detection.pairedObdAdapters});
        if (detection.problem != ConnectionProblem.NO_PROBLEM) {
          throw new ObdConnectionException(detection.problem, "Error during detectAndCheckObdAdapter");
        }
        // The detected adapter is checked with the same key provider and handshake flag.
        final ConnectionProblem problem = manager.detectAndCheckObdAdapter(detection.obdAdapterId, smkProvider, withHandshake);
        if (problem != ConnectionProblem.NO_PROBLEM) {
          throw new ObdConnectionException(problem,
              "Error during detectAndCheckObdAdapter. Could not reconnect to found device to keep connection open");
        }
        // Reached only when both detection and the check succeeded.
        adapterId = detection.obdAdapterId;
      }
      return adapterId;
    }
  }
}
