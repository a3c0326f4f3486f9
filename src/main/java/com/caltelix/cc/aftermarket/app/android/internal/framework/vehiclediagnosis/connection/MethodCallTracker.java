/*
 * Tracks calls in progress across threads. enter creates a CallRecord, logs it along with every
 * call still pending, and adds it; leave removes that record and logs the exit.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MethodCallTracker {
	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diaglogic--");
	/**
	 * A concurrent queue, so enter and leave may run on different threads. Removal matches by
	 * equals, which CallRecord does not override, so only the exact record returned by enter is
	 * removed.
	 */
	private final Queue<CallRecord> pendingCalls = new ConcurrentLinkedQueue<CallRecord>();

	public final CallRecord enter(final String className, final String methodName) {
		final CallRecord call = new CallRecord(methodName);
		LOG.debug(className + "#onEnter " + call);
		logPending(className);
		pendingCalls.add(call);
		return call;
	}

	private void logPending(final String className) {
		// Logs a snapshot copy while other threads add or remove. The new call is added only
		// afterwards, so it never lists itself.
		final CallRecord[] calls = pendingCalls.toArray(new CallRecord[pendingCalls.size()]);
		if (calls.length > 0) {
			for (final CallRecord callRecord : calls) {
				LOG.debug(className + "#onPending " + callRecord);
			}
		}
	}

	public final void leave(final String className, final CallRecord call) {
		pendingCalls.remove(call);
		LOG.debug(className + "#onLeave " + call);
	}

}
