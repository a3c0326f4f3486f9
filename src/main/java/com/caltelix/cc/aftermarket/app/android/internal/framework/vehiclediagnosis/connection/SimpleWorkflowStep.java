/*
 * WorkflowAction with fixed values: the name and cancellation flag set in the constructor are
 * returned unchanged.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowAction;

/**
 * Simple implementation of {@link WorkflowAction}
 */
public class SimpleWorkflowStep implements WorkflowAction {

	private final String name;
	/**
	 * Public as well as exposed through isCancelled. Being final, it cannot change after
	 * construction.
	 */
	public final boolean cancelled;

	public SimpleWorkflowStep(final String name, final boolean cancelled) {
		this.name = name;
		this.cancelled = cancelled;
	}

	@Override
	public final boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final String getName() {
		return name;
	}
}
