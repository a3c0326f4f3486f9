package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions;

import java.util.Set;

/**
 * 
 * Interface to check permissions
 * 
 */
public interface PermissionChecker {
	/**
	 * Checks, if the permission is included in the granted permissions
	 * 
	 * @param permission         the permission to check
	 * @param grantedPermissions the granted permissions
	 * 
	 * @return true, if the permission is granted
	 */
	boolean checkPermission(String permission, Set<String> grantedPermissions);
}
