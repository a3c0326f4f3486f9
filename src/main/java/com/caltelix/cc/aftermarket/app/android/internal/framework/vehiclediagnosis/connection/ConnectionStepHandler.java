/*
 * Answers the workflow's step callbacks with fixed results: every step passes the check, running a
 * step reports nothing, and any error lets the workflow go on.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import org.apache.commons.lang3.Validate;

/**
 * Legacy step handling: the steps run on the adapter connection without asking the app's error handler,
 * and errors do not stop the workflow.
 */
public final class ConnectionStepHandler implements WorkflowStepHandler {

    private final ConnectionProvider connectionProvider;

    /**
     * Validate.notNull throws a NullPointerException for a null provider, so the field is never
     * null once an instance exists.
     */
    public ConnectionStepHandler(final ConnectionProvider connectionProvider) {
        this.connectionProvider = Validate.notNull(connectionProvider);
    }

    /**
     * Returns true for any step and error handler without consulting either, so this check never
     * holds a step back.
     */
    @Override
    public final boolean checkStep(final WorkflowErrorHandler errorHandler, final WorkflowStep workflowStep) {
        return true;
    }

    /**
     * Does nothing, and the error handler passed in is not called.
     */
    @Override
    public final void runStep(final WorkflowErrorHandler errorHandler) {
        // nothing to report
    }

    /**
     * Answers CONTINUE whatever the exception or step, so a failing step never ends the workflow
     * here.
     */
    @Override
    public final WorkflowControl handleError(final WorkflowErrorHandler errorHandler, final WorkflowException e,
                                             final WorkflowStep workflowStep) {
        return WorkflowControl.CONTINUE;
    }
}
