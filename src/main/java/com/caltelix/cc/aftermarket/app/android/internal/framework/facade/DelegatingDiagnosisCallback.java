/*
 * Forwards every diagnosis listener event to the registered delegates in registration order. For
 * the two events that return a value it merges the answers: notifyAfterRunCycleStep returns false
 * if any delegate returns false, and notifyError returns the first answer other than CONTINUE.
 * Every delegate is still called after the merged result is decided.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DelegatingDiagnosisCallback implements DiagnosisModelListener {

	private static final Logger log = LoggerFactory.getLogger("carla-fw-diagnosis--");

	/**
	 * Copy-on-write list: each loop iterates over a snapshot, so a delegate added during dispatch
	 * is not called for that event and no ConcurrentModificationException can occur.
	 */
	private final List<DiagnosisModelListener> callbacks = new CopyOnWriteArrayList<DiagnosisModelListener>();

	public final void addDelegate(final DiagnosisModelListener cb) {
		Validate.notNull(cb);
		// A delegate already present by equals is ignored, so it is never notified twice for one
		// event.
		if (!callbacks.contains(cb)) {
			log.debug("DelegatingVehicleDiagnosisDataSourceCallback#addDelegate");
			callbacks.add(cb);
		}
	}

	@Override
	public final void notifyStartReadCycle() {
		for (final DiagnosisModelListener cb : callbacks) {
			cb.notifyStartReadCycle();
		}
	}

	@Override
	public final void notifyEndReadCycle() {
		for (final DiagnosisModelListener cb : callbacks) {
			cb.notifyEndReadCycle();
		}
	}

	@Override
	public final boolean notifyAfterRunCycleStep(final WorkflowStep step) {
		boolean ret = true;
		for (final DiagnosisModelListener cb : callbacks) {
			// The loop does not stop early; later delegates still run after one of them returns
			// false.
			if (!cb.notifyAfterRunCycleStep(step)) {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public final void notifyPartialReadResult(final DiagnosisData diagData, final String userData) {
		for (final DiagnosisModelListener cb : callbacks) {
			cb.notifyPartialReadResult(diagData, userData);
		}
	}

	@Override
	public final void notifyCancelReadCycle() {
		for (final DiagnosisModelListener cb : callbacks) {
			cb.notifyCancelReadCycle();
		}
	}

	@Override
	public final void notifyDataSourceProblem() {
		for (final DiagnosisModelListener cb : callbacks) {
			cb.notifyDataSourceProblem();
		}
	}

	@Override
	public final WorkflowControl notifyError(final String msgId, final Throwable t, final String vin, final WorkflowStep step) {
		WorkflowControl ret = WorkflowControl.CONTINUE;
		for (final DiagnosisModelListener cb : callbacks) {
			final WorkflowControl localEc = cb.notifyError(msgId, t, vin, step);
			// Only the first answer other than CONTINUE is kept. For example, delegates returning
			// CONTINUE, A, B give A, and with no delegates the result is CONTINUE.
			if (ret == WorkflowControl.CONTINUE) {
				ret = localEc;
			}
		}
		return ret;
	}

}
