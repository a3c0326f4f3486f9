package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

import org.apache.commons.lang3.Validate;

/**
 * Special callback without any action.
 */
public final class FixedWorkflowCallback implements WorkflowErrorHandler {

    /**
     * Error action to return.
     */
    private final WorkflowControl control;

    /**
     * Constructor setting the error action to return.
     * @param c error action to return
     */
    public FixedWorkflowCallback(final WorkflowControl c) {
        // Null is rejected, so handleError never returns null.
        control = Validate.notNull(c);
    }

    @Override
    public boolean accepts(final WorkflowStep step) {
        // Accepts every step and answers every error with the same fixed action.
        return true;
    }

    @Override
    public WorkflowControl handleError(final WorkflowException e,
                                       final WorkflowStep step) {
        return control;
    }

    @Override
    public void reset() {
        // nothing to do
    }
}
