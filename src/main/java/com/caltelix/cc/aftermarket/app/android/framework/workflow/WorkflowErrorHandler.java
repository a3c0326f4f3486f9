package com.caltelix.cc.aftermarket.app.android.framework.workflow;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.FixedWorkflowCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

/**
 * Workflow error handler
 */
public interface WorkflowErrorHandler {
    /**
     * Default handler, created with {@link WorkflowControl#CONTINUE}
     */
    public static WorkflowErrorHandler DEFAULT_HANDLER =
            new FixedWorkflowCallback(WorkflowControl.CONTINUE);

    /**
     * Callback for a workflow error
     *
     * @param error      error
     * @param workflowId workflow id
     * @return how the workflow goes on
     */
    public WorkflowControl handleError(
            WorkflowException error, WorkflowStep workflowId);

    /**
     * Returns whether the given workflow id is accepted by this
     */
    public boolean accepts(WorkflowStep workflowId);

    /**
     * Reset this to "ready" state
     */
    public void reset();
}
