/*
 * Answers permission checks by reading the current permission set from a PermissionStore and
 * asking a PermissionChecker whether the requested permission is covered. Subclasses fill the
 * store in loadPermissions, so hasPermission reflects only what the last load put there.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStoreException;

import java.util.Set;

public abstract class AbstractPermissionAuthorisation implements Authorisation {

	protected PermissionStore permissionStore;
	protected PermissionChecker permissionChecker;
	
	AbstractPermissionAuthorisation(PermissionStore permissionStore, PermissionChecker permissionChecker) {
		this.permissionStore = permissionStore;
		this.permissionChecker = permissionChecker;
	}
	
	@Override
	public boolean hasPermission(String permission) {
		// If reading the store throws a PermissionStoreException, the permission is denied and
		// callers get false instead of an exception.
		boolean result = false;
		try {
			Set<String> permissions = permissionStore.getPermissions();
			result = permissionChecker.checkPermission(permission, permissions);
		} catch (PermissionStoreException pse) {
			result = false;
		}
		return result;
	}
	
}
