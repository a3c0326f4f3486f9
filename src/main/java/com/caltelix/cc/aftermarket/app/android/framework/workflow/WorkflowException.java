/*
 * Workflow failure carrying an optional error code; constructors that take no code store an empty
 * string in errorCode.
 */
package com.caltelix.cc.aftermarket.app.android.framework.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkException;

/**
 * Workflow exception
 */
public class WorkflowException extends FrameworkException {
    private static final long serialVersionUID = 1L;

    public final String errorCode;

    /**
     * Uses an empty message as well as an empty error code, through the private constructor.
     */
    public WorkflowException() {
        this("");
    }

    private WorkflowException(String errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public WorkflowException(String text, Throwable cause, String errorCode) {
        super(text, cause);
        this.errorCode = errorCode;
    }

    public WorkflowException(String text, Throwable cause) {
        this(text, cause, "");
    }
}
