/*
 * First step of the configuration chain: setting the backend client leads on to the storage step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

public interface BackendClientStep
{
	StorageStep setBackendClient(BackendClientProvider backendClient);
}
