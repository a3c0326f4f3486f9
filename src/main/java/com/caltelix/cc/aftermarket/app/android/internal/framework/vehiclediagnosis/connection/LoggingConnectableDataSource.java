/*
 * Decorates a VehicleDiagnosisService so each call, except getManager, is bracketed by
 * MethodCallTracker enter and leave. Every entry thereby logs the call together with any tracked
 * calls still in progress on other threads. leave runs in a finally block, so a call that throws
 * is still removed from the pending set. Results and exceptions pass through from the delegate
 * unchanged.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingConnectableDataSource implements VehicleDiagnosisService {
	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diaglogic--");
	private final MethodCallTracker tracker;
	private final VehicleDiagnosisService delegate;

	/**
	 * The delegate's toString is logged before the null checks run. A null delegate is therefore
	 * logged as "null" and then rejected by Validate with a NullPointerException.
	 */
	public LoggingConnectableDataSource(final MethodCallTracker tracker, final VehicleDiagnosisService delegate) {
		LOG.debug(LoggingConnectableDataSource.class.getSimpleName() + "#ctor: delegate=" + delegate);
		this.delegate = Validate.notNull(delegate);
		this.tracker = Validate.notNull(tracker);
	}

	/**
	 * The record is created before delegating, so its timestamp and stack show where the read was
	 * entered. While the read runs, any other tracked call lists it as pending.
	 */
	@Override
	public final DiagnosisData readCyclic(final ConditionHolder conditions, final DiagnosisModelListener listener)
			throws DiagnosisException {
		final CallRecord record = tracker.enter(LoggingConnectableDataSource.class.getSimpleName(), "readCyclic");
		try {
			return delegate.readCyclic(conditions, listener);
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}
	}

	@Override
	public final DiagnosisData readForced(final ConditionHolder conditions, final DiagnosisModelListener listener)
			throws DiagnosisException {
		final CallRecord record = tracker.enter(LoggingConnectableDataSource.class.getSimpleName(), "readForced");
		try {
			return delegate.readForced(conditions, listener);
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}
	}

	@Override
	public final void reset() {
		final CallRecord record = tracker.enter(LoggingConnectableDataSource.class.getSimpleName(), "reset");
		try {
			delegate.reset();
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}
	}

	@Override
	public final void addStateListener(final IStateListener sl) {
		final CallRecord record = tracker.enter(LoggingConnectableDataSource.class.getSimpleName(), "addStateListener");
		try {
			delegate.addStateListener(sl);
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}

	}

	/**
	 * An ObdConnectionException from the delegate propagates only after this call's record has
	 * been removed from the tracker.
	 */
	@Override
	public final String detectAndCheckObdAdapter(final String obdAdapter, final ISessionMasterKeyProvider keyGeneratorFunction,
			final boolean saveDeviceForNextUse) throws ObdConnectionException {
		final CallRecord record = tracker
				.enter(LoggingConnectableDataSource.class.getSimpleName(), "detectAndCheckObdAdapter");
		try {
			return delegate.detectAndCheckObdAdapter(obdAdapter, keyGeneratorFunction, saveDeviceForNextUse);
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}
	}

	@Override
	public final void disconnect() {
		final CallRecord record = tracker.enter(LoggingConnectableDataSource.class.getSimpleName(), "disconnect");
		try {
			delegate.disconnect();
		} finally {
			tracker.leave(LoggingConnectableDataSource.class.getSimpleName(), record);
		}
	}

	/**
	 * Passes straight through without a call record, so manager lookups never appear in the
	 * tracker log.
	 */
	@Override
	public final HwDeviceManager getManager() {
		return delegate.getManager();
	}

}
