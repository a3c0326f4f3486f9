package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

/**
 * Delegates workflow step handling to the given error handler.
 */
public final class WorkflowStepAdapter implements WorkflowStepHandler {

  /**
   * Checks if this errorHandler accepts execution of the passed workflow step.
   *
   * @param errorHandler  the errorHandler responsible for executing the action
   * @param workflowStep  the workflow step to be checked
   * @return case errorHandler is responsible for executing the action of internal workflow step
   */
  @Override
  public final boolean checkStep(WorkflowErrorHandler errorHandler, WorkflowStep workflowStep) {
    // Whether the step is accepted is decided entirely by the error handler.
    return errorHandler.accepts(workflowStep);
  }

  /**
   * Resets the errorHandler.
   *
   * @param errorHandler  the errorHandler responsible for executing the action
   */
  @Override
  public final void runStep(WorkflowErrorHandler errorHandler) {
    // No workflow action runs here; the only effect is resetting the error handler.
    errorHandler.reset();
  }

  /**
   * Delegates the error to the errorHandler.
   *
   * @param errorHandler  the errorHandler responsible for handling the error
   * @param e             the error occured during executing the workflow step
   * @param workflowStep  the workflow step responsible for causing the error
   * @return the control decided by the errorHandler
   */
  @Override
  public final WorkflowControl handleError(WorkflowErrorHandler errorHandler, WorkflowException e,
                                           WorkflowStep workflowStep) {
    // The handler's control is returned unchanged, so CANCEL or REPEAT decisions come from the
    // handler alone.
    return errorHandler.handleError(e, workflowStep);
  }
}
