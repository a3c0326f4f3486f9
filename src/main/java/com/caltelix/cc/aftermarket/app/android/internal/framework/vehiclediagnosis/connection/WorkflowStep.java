/*
 * State a step exposes to the read cycle: pending, repeatable, finished and cycle-completed flags,
 * an interval and a pending-action token.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.WorkflowStepAdapter;

public interface WorkflowStep {

	/**
	 * Shared fallback step that is repeatable, has not completed its cycle and has a zero
	 * interval.
	 */
	WorkflowStep DEFAULT = new WorkflowStepAdapter(
			Values$DiagPreview.newBuilder().setRepeatable(true).setCycleCompleted(false).setInterval(0L).build());

	boolean isPending();

	boolean isRepeatable();

	boolean isFinished();

	long getInterval();

	boolean isCycleCompleted();

	String getPendingActionToken();

}
