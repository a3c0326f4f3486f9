package com.ixtatia.mbfa.android.domain.diagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowAction;

/**
 * Workflow action carrying an error code.
 */
public final class ErrorWorkflowAction extends WorkflowAction {

    /**
     * The error code.
     */
    public String errorCode;

    /**
     * Create an instance of the class.
     *
     * @param name The name passed to the base action.
     * @param isRepeatable Whether the action can be repeated.
     * @param errorCode The error code.
     */
    public ErrorWorkflowAction(String name, boolean isRepeatable, String errorCode) {
        // Name and isRepeatable go to the base WorkflowAction; only errorCode is held here.
        super(name, isRepeatable);
        this.errorCode = errorCode;
    }

    @Override
    public final String toString() {
        // Prints the base class repeatable field; the action name is not included.
        return "ErrorWorkflowAction{"
                + "errorCode='" + errorCode + '\''
                + "isRepeatable='" + repeatable + '\''
                + '}';
    }
}
