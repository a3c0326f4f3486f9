package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

/**
 * Enumeration representing the states of the workflow.
 */
public enum WorkflowState {

    /**
     * Represents State of workflow: in run.
     */
    RUN,

    /**
     * Represents State of workflow: scheduled.
     */
    SCHEDULE,

    /**
     * Represents State of workflow: reset.
     */
    RESET,

    IDLE;

    /**
     * Used by DiagnosisWorkflow#isRunning, so only RUN reports the workflow as running.
     */
    public final boolean isRun() {
        return RUN == this;
    }

    public final boolean isSchedule() {
        return SCHEDULE == this;
    }
}
