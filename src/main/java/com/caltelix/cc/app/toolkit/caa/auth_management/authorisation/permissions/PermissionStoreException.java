package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions;

/**
 * 
 * Exception thrown, if a permission store operation fails.
 * 
 */
public class PermissionStoreException extends Exception {


	/**
	 * Leaves both message and cause null.
	 */
	public PermissionStoreException() {
	}

	public PermissionStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public PermissionStoreException(String message) {
		super(message);
	}


}
