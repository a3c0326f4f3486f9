package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions;

import java.util.Set;

/**
 * 
 * Store for permission related data.
 * 
 */
public interface PermissionStore {

	/**
	 * Get the permissions from the store
	 * 
	 * @return the permissions
	 * @throws PermissionStoreException if an error occurs
	 */
	Set<String> getPermissions() throws PermissionStoreException;

	/**
	 * Adds a permission to store
	 * 
	 * @param permission the permission to add
	 * @throws PermissionStoreException if an error occurs
	 */
	void addPermissions(String... permission) throws PermissionStoreException;

	/**
	 * Cleans the permission store
	 * 
	 * @throws PermissionStoreException if an error occurs
	 */
	void clearPermissions() throws PermissionStoreException;

	/**
	 * Remove a permission from the permissions store
	 * 
	 * @param permission the permission to delete
	 * @throws PermissionStoreException if an error occurs
	 */
	void removePermissions(String... permission) throws PermissionStoreException;
}
