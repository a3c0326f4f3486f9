/*
 * Last chain step: setting the provider factory returns the builder itself, which makes build()
 * reachable.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactory;

public interface SmkProviderStep
{
	FacadeConfigBuilder setSmkProvider(SessionMasterKeyProviderFactory smkProviderFacotry);
}
