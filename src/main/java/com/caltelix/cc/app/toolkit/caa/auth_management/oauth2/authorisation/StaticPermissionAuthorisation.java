/*
 * Fills the permission store with the same three fixed permission strings, whatever token is
 * passed. After each load, hasPermission answers from that constant set.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2Token;

public class StaticPermissionAuthorisation extends AbstractPermissionAuthorisation {

	public StaticPermissionAuthorisation(PermissionStore permissionStore, PermissionChecker permissionChecker) {
		super(permissionStore, permissionChecker);
	}

	@Override
	public void loadPermissions(OAuth2Token token) {
		try {
			// Clearing first keeps repeated loads from stacking duplicate entries. How
			// "resource2:*" or the bare "resource3" match a requested permission is decided by the
			// PermissionChecker.
			permissionStore.clearPermissions();
			permissionStore.addPermissions("resource1:action1");
			permissionStore.addPermissions("resource2:*");
			permissionStore.addPermissions("resource3");
		} catch (Exception e) {
			throw new AuthorizationException("Permissions could not be loaded.", e);
		}
	}

	@Override
	public void clearPermissions() {
		try {
			permissionStore.clearPermissions();
		} catch (Exception e) {
			throw new AuthorizationException("Permissions could not be cleared.", e);
		}
	}

}
