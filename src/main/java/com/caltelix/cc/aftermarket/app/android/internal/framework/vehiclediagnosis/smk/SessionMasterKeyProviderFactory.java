/*
 * Declares how a session master key provider is made from a property map, leaving the choice of
 * implementation to the caller.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;

public interface SessionMasterKeyProviderFactory {
	ISessionMasterKeyProvider createProvider(PropertyMap props);
}
