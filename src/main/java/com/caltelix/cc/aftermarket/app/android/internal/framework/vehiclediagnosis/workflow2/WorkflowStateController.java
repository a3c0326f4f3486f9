package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the workflow state.
 */
public final class WorkflowStateController {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    /**
     * Starts in IDLE.
     */
    final AtomicReference<WorkflowState> state = new AtomicReference<WorkflowState>(WorkflowState.IDLE);

    /**
     * Sets the next workflow state.
     *
     * @param nextState
     *            the next state
     * @return the previous state
     */
    public final WorkflowState setState(final WorkflowState nextState) {

        WorkflowState previousState = state.get();
        logger.info("WorkflowStateController#setState from " + previousState + " to " + nextState);
        state.set(nextState);
        return previousState;
    }

    /**
     * Indicates that the workflow is scheduled.
     *
     * @return true for scheduled, otherwise false
     */
    public final boolean isActive() {

        return state.get().isSchedule();
    }
    
    /**
     * Indicates that the state is reset.
     *
     * @return true for reset, otherwise false
     */
    public final boolean isReset() {

        WorkflowState currentState = state.get();
        return (WorkflowState.RESET == currentState);
    }
}
