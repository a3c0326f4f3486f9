package com.ixtatia.mbfa.android.application.handler.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

/**
 * Interface for Diagnosis Service Handler.
 */
public interface WorkflowHandler
{
    /**
     * Execute Diagnosis workflow.
     * @return last executed {@link WorkflowStep}
     */
    WorkflowStep runWorkflow();

    /**
     * Cancel Diagnosis workflow.
     */
    void cancelWorkflow();

    /**
     * Get information about next Action {@link WorkflowStep}.
     * @return the next action to be performed by application
     */
    WorkflowStep getNextAction();
}
