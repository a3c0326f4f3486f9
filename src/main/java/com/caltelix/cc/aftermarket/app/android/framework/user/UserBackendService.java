/*
 * Contract for calls to the backend server. Every call takes a ConnectionConfig and reports
 * failure as BackendCommException, and loadResource may also throw IOException.
 */
package com.caltelix.cc.aftermarket.app.android.framework.user;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * Interface of Service for accessing the Backend server.
 *
 */
public interface UserBackendService {

	/** Send an HTTP request and receive the response. */
	String uploadVehicleImage(String aPath, byte[] payload, String aMethod, ConnectionConfig config)
			throws BackendCommException;

	List<ExtendedPersonName> listUsers(ConnectionConfig config) throws BackendCommException;

	void deleteVehicleImage(ConnectionConfig config, String authUsername) throws BackendCommException;

	void updateUser(ExtendedPersonName user, ConnectionConfig config) throws BackendCommException;

	void deregisterVehicle(String username, ConnectionConfig config) throws BackendCommException;

	/**
	 * Returns the adapter record for the given adapter id.
	 */
	ObdAdapterData getObdAdapterData(ConnectionConfig config, String obdAdapterId) throws BackendCommException;

	/**
	 * Resolves a path relative to the backend into a URI.
	 */
	URI loadResource(String relativePath, ConnectionConfig config) throws BackendCommException, IOException;

}
