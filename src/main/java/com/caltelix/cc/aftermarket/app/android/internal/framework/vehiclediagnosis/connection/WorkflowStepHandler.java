package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

/**
 * Handles the steps of a diagnosis workflow for the app's error handler.
 */
public interface WorkflowStepHandler {

    /** @return whether the step may run */
    boolean checkStep(WorkflowErrorHandler errorHandler, WorkflowStep workflowStep);

    /** Called when the read cycle has ended. */
    void runStep(WorkflowErrorHandler errorHandler);

    /** @return how the workflow goes on after the error */
    WorkflowControl handleError(WorkflowErrorHandler errorHandler, WorkflowException e, WorkflowStep workflowStep);
}
