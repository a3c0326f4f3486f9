/*
 * Callbacks a workflow invokes around its actions, each handed the WorkflowErrorHandler to
 * consult. They decide whether a pending action runs, turn an error into a WorkflowControl, and
 * signal completion.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowAction;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

public interface WorkflowCallbackExecutor {
	WorkflowControl onError(WorkflowErrorHandler errorHandler, WorkflowException error, WorkflowAction workflowStep);

	boolean onPendingAction(WorkflowErrorHandler errorHandler, WorkflowAction workflowStep);

	void onWorkflowCompleted(WorkflowErrorHandler errorHandler);
}
