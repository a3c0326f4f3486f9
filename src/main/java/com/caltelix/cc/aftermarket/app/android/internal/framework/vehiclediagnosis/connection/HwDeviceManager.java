/*
 * Drives an IHwDevice to connect to, disconnect from and choose an OBD adapter over Bluetooth,
 * remembering the last good adapter id in ObdPreferences. A pendingConnectionProblem flag is set
 * by a failed connect or by isConnected seeing a failure reason. fixPendingConnectionProblem stops
 * the device when that flag or the device's live reason shows a problem. connect, disconnect and
 * autoSenseObdDeviceId call it first, so stale failed sessions are stopped before new work.
 * autoSenseObdDeviceId picks the adapter id, and detectAndCheckObdAdapter connects to it and maps
 * the result to a ConnectionProblem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import static java.lang.System.currentTimeMillis;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionDataMapper;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HwDeviceManager {
	static final Logger LOG = LoggerFactory.getLogger("carla-fw-bluetooth--");

	final ObdPreferences prefs;
	private final ObdConnectionDataMapper dataMapper = new ObdConnectionDataMapper();
	final String adapterId;
	final IHwDevice hwDevice;
	private final BluetoothManager bluetoothManager;
	/**
	 * True after a failed connect, or when isConnected last saw a reason other than started or
	 * stopped. Cleared only by fixPendingConnectionProblem.
	 */
	private boolean pendingConnectionProblem;

	public HwDeviceManager(final IHwDevice hwDevice, final BluetoothManager bluetoothManager, final ObdPreferences prefs,
			final String adapterId) {
		this.prefs = prefs;
		this.adapterId = adapterId;
		this.hwDevice = Validate.notNull(hwDevice);
		this.bluetoothManager = bluetoothManager;
	}

	/**
	 * Order matters: first stop any session that is not R_STOPPED, then clear a pending problem,
	 * then start. Only R_STARTED saves the adapter id to preferences; any other reason sets the
	 * pending flag, so the next connect or disconnect stops the failed device.
	 */
	final IStateListener.Reason connect(final String obdAdapterId, final ISessionMasterKeyProvider keyGeneratorFunction) {
		LOG.debug(HwDeviceManager.class.getSimpleName() + "#connect(" + obdAdapterId + ") entered thread="
				+ Thread.currentThread().getId());
		final long start = currentTimeMillis();
		// provide a clean environment
		ensureStoppedConnection();
		fixPendingConnectionProblem();
		// try to connect
		final IStateListener.Reason reason = hwDevice.start(obdAdapterId, keyGeneratorFunction);
		final long end = currentTimeMillis();
		if (reason == IStateListener.Reason.R_STARTED) {
			// Memorize last obdAdapter
			prefs.setAdapterId(obdAdapterId);
			LOG.info(HwDeviceManager.class.getSimpleName() + "#connect" + ": Connected, it took {} ms", end - start);
		} else {
			pendingConnectionProblem = true;
			LOG.info(HwDeviceManager.class.getSimpleName() + "#connect" + ": Could not connect, reason {}", reason);
		}
		return reason;
	}

	final ConnectResult connectionSucceeded(final String obdAdapterId) {
		hwDevice.notifyConnectionAttempt(true);
		return new ConnectResult(Optional.of(obdAdapterId));
	}

	final ConnectResult connectionFailed(final ConnectionProblem connectionProblem) {
		hwDevice.notifyConnectionAttempt(false);
		return new ConnectResult(connectionProblem);
	}

	/**
	 * The pending-problem fix may already stop the device; stop is still called unconditionally
	 * afterwards. The reason reported is R_STOPPED while Bluetooth is usable and R_BT_NOT_AKTIVE
	 * otherwise. The logged duration ends before that notification is sent.
	 */
	public final void disconnect() {
		final long start = currentTimeMillis();
		fixPendingConnectionProblem();
		LOG.info(HwDeviceManager.class.getSimpleName() + "#disconnect: " + "call HwDevice#stop()");
		hwDevice.stop();
		final long end = currentTimeMillis();
		if (isBluetoothUsable()) {
			notifyReasonChanged(Reason.R_STOPPED, HwDeviceManager.class.getSimpleName() + "#disconnect: ");
		} else {
			notifyReasonChanged(Reason.R_BT_NOT_AKTIVE, HwDeviceManager.class.getSimpleName() + "#disconnect: ");
		}
		LOG.info(HwDeviceManager.class.getSimpleName() + "#disconnect: " + "Disconnected, it took {} ms", end - start);
	}

	/**
	 * Stops only when the device is not already R_STOPPED, then sleeps one second before
	 * returning. An interrupt ends the sleep early and is only logged.
	 */
	private void ensureStoppedConnection() {
		final Reason reason = hwDevice.getReason();
		if (reason != IStateListener.Reason.R_STOPPED) {
			LOG.info(HwDeviceManager.class.getSimpleName() + "#ensureStoppedConnection: " + "call HwDevice#stop()");
			hwDevice.stop();
			try {
				Thread.sleep(1000L);
			} catch (final InterruptedException ignored) {
				LOG.warn(HwDeviceManager.class.getSimpleName() + "#ensureStoppedConnection: "
						+ "interrupted while sleep after HwDevice.stop()!");
			}
		}
	}

	/**
	 * Requires the manager to report Bluetooth both available and scanning. If either is false,
	 * autoSense returns NO_BLUETOOTH_AVAILABLE and disconnect reports R_BT_NOT_AKTIVE.
	 */
	final boolean isBluetoothUsable() {
		return bluetoothManager.isAvailable() && bluetoothManager.isScanning();
	}

	private void notifyReasonChanged(final IStateListener.Reason reason, final String caller) {
		LOG.debug("BEFORE hwDevice.notifyReasonChanged in " + caller + Thread.currentThread().getId());
		hwDevice.notifyReasonChanged(reason);
		LOG.debug("AFTER hwDevice.notifyReasonChanged in " + caller + Thread.currentThread().getId());
	}

	/**
	 * Side effect: overwrites pendingConnectionProblem from the live reason. A failure seen here
	 * is stopped by the next fix, and a started or stopped reason clears an earlier flag.
	 */
	public final boolean isConnected() {
		final Reason reason = hwDevice.getReason();
		pendingConnectionProblem = isProblemReason(reason);
		return reason == IStateListener.Reason.R_STARTED;
	}

	/**
	 * Anything other than R_STARTED or R_STOPPED counts as a problem, a null reason included.
	 */
	private static boolean isProblemReason(final Reason reason) {
		return reason != IStateListener.Reason.R_STARTED && reason != IStateListener.Reason.R_STOPPED;
	}

	/**
	 * The flag is cleared on both paths, so a repeated call only consults the device's live
	 * reason.
	 */
	public final void fixPendingConnectionProblem() {
		boolean fixNeeded = false;
		if (pendingConnectionProblem) {
			LOG.debug(HwDeviceManager.class.getSimpleName()
					+ "#hasPendingConnectionProblem: "
					+ " " + true);
			fixNeeded = true;
		} else {
			final Reason reason = hwDevice.getReason();
			LOG.debug(HwDeviceManager.class.getSimpleName() + "#hasPendingConnectionProblem: " + "reason = " + reason);
			fixNeeded = isProblemReason(reason);
		}
		if (fixNeeded) {
			LOG.info(HwDeviceManager.class.getSimpleName()
					+ "#fixPendingConnectionProblem: "
					+ "call HwDevice#stop()");
			hwDevice.stop();
		}
		pendingConnectionProblem = false;
	}

	/**
	 * Tries the stored adapter first, unless it equals obdAdapterId2Skip; on success it is
	 * returned without being saved again. Otherwise it tries scanned adapters, minus the stored
	 * and skipped ids, and saves and returns the first connectable one. Example: stored "A" fails,
	 * skip "B", scan {A,B,C}: A and B are dropped and only C is tried.
	 */
	public final AdapterDetectionResult autoSenseObdDeviceId(final String obdAdapterId2Skip) {

		if (!isBluetoothUsable()) {
			LOG.warn(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: "
					+ "Bluetooth seems not available/disabled");
			return new AdapterDetectionResult(ConnectionProblem.NO_BLUETOOTH_AVAILABLE);
		}

		fixPendingConnectionProblem();
		// This local shadows the adapterId field; the value comes from preferences, not the
		// constructor.
		final String adapterId = prefs.getAdapterId();
		LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "abdAdapter from settings="
				+ adapterId);
		if (adapterId != null) {
			if (adapterId.equals(obdAdapterId2Skip)) {
				LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "tryConnectObdAdapter skip "
						+ adapterId);
			} else {
				if (hwDevice.tryConnectObdAdapter(adapterId)) {
					LOG.info("Choosing already known {} as it is still connectable", adapterId);
					return new AdapterDetectionResult(adapterId);
				}
			}
		}
		LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "scanPossibleObdAdapters");
		final Set<String> obdAdapters = hwDevice.scanPossibleObdAdapters();
		if (obdAdapters.isEmpty()) {
			LOG.warn(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "No matching adapters paired");
			hwDevice.notifyReasonChanged(IStateListener.Reason.R_NAME_NOT_FOUND);
			return new AdapterDetectionResult(ConnectionProblem.DEVICE_NOT_PAIRED);
		}

		// The stored id was either tried above or equals the skip id, so it is dropped from the
		// candidates either way.
		if (StringUtils.isNotBlank(adapterId)) {
			if (obdAdapters.remove(adapterId)) {
				LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "skip obdAdapter " + adapterId);
			}
		}
		if (StringUtils.isNotBlank(obdAdapterId2Skip)) {
			if (obdAdapters.remove(obdAdapterId2Skip)) {
				LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "skip obdAdapter "
						+ obdAdapterId2Skip);
			}
		}

		for (final String obdAdapter : obdAdapters) {
			LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "tryConnectObdAdapter "
					+ obdAdapter);
			if (hwDevice.tryConnectObdAdapter(obdAdapter)) {
				LOG.info(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "Choosing {} as obd device",
						obdAdapter);
				prefs.setAdapterId(obdAdapter);
				return new AdapterDetectionResult(obdAdapter);
			}
		}

		LOG.debug(HwDeviceManager.class.getSimpleName() + "#autoSenseObdDeviceId: " + "No matching devices connectable");
		hwDevice.notifyReasonChanged(IStateListener.Reason.R_NOT_CONNECTABLE);
		// The returned set holds only the candidates that were tried and failed.
		return new AdapterDetectionResult(ConnectionProblem.NOT_CONNECTABLE, obdAdapters);
	}

	/**
	 * A successful check disconnects again when disconnectAfterCheck is set. A failed connect is
	 * left for the next pending-problem fix. The resulting reason is mapped to its
	 * ConnectionProblem.
	 */
	final ConnectionProblem detectAndCheckObdAdapter(final String obdAdapterId,
			final ISessionMasterKeyProvider sessionMasterKeyProvider, final boolean disconnectAfterCheck) {

		final IStateListener.Reason reason = connect(obdAdapterId, sessionMasterKeyProvider);
		if (reason == IStateListener.Reason.R_STARTED && disconnectAfterCheck) {
			disconnect();
		}
		return ObdConnectionDataMapper.toObdConnectionData(reason).connectionProblem;
	}
}
