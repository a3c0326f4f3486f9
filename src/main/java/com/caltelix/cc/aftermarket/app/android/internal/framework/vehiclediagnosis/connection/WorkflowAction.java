package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

/**
 * A named workflow action that may or may not be repeated.
 */
public abstract class WorkflowAction extends SimpleWorkflowStep {

	public final boolean repeatable;

	protected WorkflowAction(final String name, final boolean repeatable) {
		super(name, false);
		this.repeatable = repeatable;
	}
}
