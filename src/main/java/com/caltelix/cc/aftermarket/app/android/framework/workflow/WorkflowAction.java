package com.caltelix.cc.aftermarket.app.android.framework.workflow;

/**
 * A step of the diagnosis workflow that asks the app for an action before it runs.
 */
public interface WorkflowAction extends WorkflowStep {
}
