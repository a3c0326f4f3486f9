package com.caltelix.cc.aftermarket.app.android.framework;

import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;

/**
 * The <dfn>facade provider</dfn> gives access to top-level services, which must be used to interact with the framework.
 */
public interface FacadeProvider {

	/**
	 * Gets the user service.
	 *
	 * @return The user service
	 */
	UserBackendService getUserBackendService();

	/**
	 * Gets the vehicle diagnosis service.
	 *
	 * @return The diagnosis service
	 */
	DiagnosisManager getDiagnosisManager();
}
