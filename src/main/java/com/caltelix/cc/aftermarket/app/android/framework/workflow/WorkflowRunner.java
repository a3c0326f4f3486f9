package com.caltelix.cc.aftermarket.app.android.framework.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

/**
 * Workflow runner
 *
 */
public interface WorkflowRunner {
    /**
     * Runs the workflow now
     *
     * @param parentResultReceivers parent result receivers
     * @param parentErrorHandler    parent error handler
     * @throws WorkflowException if there's an error encountered during the workflow
     */
    public void execute(
            PropertyMap parentResultReceivers,
            WorkflowErrorHandler parentErrorHandler) throws WorkflowException;

    /**
     * Schedules the workflow to run cyclically in the background
     *
     * @param resultReceivers result receivers
     * @param errorHandler    error handler
     * @throws WorkflowException if there's an error encountered while stopping
     */
    public void schedule(
            PropertyMap resultReceivers,
            WorkflowErrorHandler errorHandler) throws WorkflowException;

    /**
     * Whether the workflow is running
     */
    public boolean isRunning();

    /**
     * Whether the workflow is scheduled
     */
    public boolean isScheduled();

    /**
     * Stops the workflow, running or scheduled, and resets it to "ready" state
     */
    public void stop();
}
