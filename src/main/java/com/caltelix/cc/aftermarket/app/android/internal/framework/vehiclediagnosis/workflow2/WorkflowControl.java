/*
 * Decision a step error handler returns to steer the cycle.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

public enum WorkflowControl {

    CANCEL,
    REPEAT,
    CONTINUE;
}
