/*
 * Answers each workflow callback by forwarding to the given WorkflowErrorHandler. Every call is
 * wrapped in a MethodCallTracker enter/leave pair, so overlapping callbacks show up in the log.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowAction;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import org.apache.commons.lang3.Validate;

public final class LoggingWorkflowCallbackExecutor implements WorkflowCallbackExecutor {
	private final MethodCallTracker tracker;

	public LoggingWorkflowCallbackExecutor(final MethodCallTracker tracker) {
		this.tracker = Validate.notNull(tracker);
	}

	/**
	 * Whether the pending action proceeds is decided entirely by the handler's accepts. The record
	 * is removed even if accepts throws.
	 */
	@Override
	public final boolean onPendingAction(final WorkflowErrorHandler errorHandler, final WorkflowAction workflowStep) {
		final CallRecord record = tracker
				.enter(LoggingWorkflowCallbackExecutor.class.getSimpleName(), "onPendingAction");
		try {
			return errorHandler.accepts(workflowStep);
		} finally {
			tracker.leave(LoggingWorkflowCallbackExecutor.class.getSimpleName(), record);
		}
	}

	/**
	 * Completion is translated into resetting the handler.
	 */
	@Override
	public final void onWorkflowCompleted(final WorkflowErrorHandler errorHandler) {
		final CallRecord record = tracker.enter(LoggingWorkflowCallbackExecutor.class.getSimpleName(),
				"onWorkflowCompleted");
		try {
			errorHandler.reset();
		} finally {
			tracker.leave(LoggingWorkflowCallbackExecutor.class.getSimpleName(), record);
		}
	}

	/**
	 * The handler's WorkflowControl for the failed action is returned unchanged.
	 */
	@Override
	public final WorkflowControl onError(final WorkflowErrorHandler errorHandler, final WorkflowException error,
			final WorkflowAction workflowStep) {
		final CallRecord record = tracker.enter(LoggingWorkflowCallbackExecutor.class.getSimpleName(), "onError");
		try {
			return errorHandler.handleError(error, workflowStep);
		} finally {
			tracker.leave(LoggingWorkflowCallbackExecutor.class.getSimpleName(), record);
		}
	}

}
