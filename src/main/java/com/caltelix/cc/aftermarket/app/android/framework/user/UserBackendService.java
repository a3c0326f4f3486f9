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
	String sendRequest(String aPath, byte[] payload, String aMethod, ConnectionConfig config)
			throws BackendCommException;

	List<ExtendedPersonName> listUsers(ConnectionConfig config) throws BackendCommException;

	void setActiveUser(ConnectionConfig config, String authUsername) throws BackendCommException;

	void saveUser(ExtendedPersonName user, ConnectionConfig config) throws BackendCommException;

	void deleteUser(String username, ConnectionConfig config) throws BackendCommException;

	ObdAdapterData fetchObdAdapter(ConnectionConfig config, String obdAdapterId) throws BackendCommException;

	URI buildResourceUri(String relativePath, ConnectionConfig config) throws BackendCommException, IOException;

}
