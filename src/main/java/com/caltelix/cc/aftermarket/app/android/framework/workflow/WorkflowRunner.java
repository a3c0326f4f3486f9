package com.caltelix.cc.aftermarket.app.android.framework.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

/**
 * Workflow runner
 *
 */
public interface WorkflowRunner {
    /**
     * Start the workflow
     *
     * @param parentResultReceivers parent result receivers
     * @param parentErrorHandler    parent error handler
     * @throws WorkflowException if there's an error encountered during the workflow
     */
    public void start(
            PropertyMap parentResultReceivers,
            WorkflowErrorHandler parentErrorHandler) throws WorkflowException;

    /**
     * Stop the workflow
     *
     * @param resultReceivers result receivers
     * @param errorHandler    error handler
     * @throws WorkflowException if there's an error encountered while stopping
     */
    public void stop(
            PropertyMap resultReceivers,
            WorkflowErrorHandler errorHandler) throws WorkflowException;

    /**
     * Whether the workflow is running
     */
    public boolean isRunning();

    /**
     * Whether the workflow is finished
     */
    public boolean isFinished();

    /**
     * Reset the workflow to "ready" state
     */
    public void reset();
}
