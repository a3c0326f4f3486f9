package com.caltelix.cc.aftermarket.app.android.framework.workflow;

/**
 * Passed to WorkflowErrorHandler as the workflow id of the step that failed.
 */
public interface WorkflowStep {
    /**
     * Get the name of this
     */
    public String getName();

    /**
     * Whether this was cancelled
     */
    public boolean isCancelled();
}
