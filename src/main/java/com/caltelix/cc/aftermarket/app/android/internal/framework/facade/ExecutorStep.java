/*
 * Chain step that takes the executor and leads on to the vehicle model step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import java.util.concurrent.Executor;

public interface ExecutorStep
{
	VehicleModelStep setExecutor(Executor executor);
}
