/*
 * Fills the shared permission store from an OAuth2 token by looking up each of the token's scopes
 * in a fixed scope-to-permissions map. The inherited hasPermission then checks requests against
 * that store.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2Token;

import java.util.Map;
import java.util.Set;

public class MappedPermissionAuthorisation extends AbstractPermissionAuthorisation {

	// maps each scope of the token to the permissions that are stored for it
	private Map<String, Set<String>> permissionsByResource;
	
	public MappedPermissionAuthorisation(Map<String, Set<String>> permissionsByResource, PermissionStore permissionStore, PermissionChecker permissionChecker) {
		super(permissionStore, permissionChecker);
		this.permissionsByResource = permissionsByResource;
	}
	
	@Override
	public void loadPermissions(OAuth2Token token) {
		try {
			String[] scopes = token.getScopes();
			
			// Clearing first keeps permissions from an earlier token from carrying over. With
			// scopes {"read","write"}, where only "read" maps to {"a","b"}, the store ends up
			// holding just "a" and "b". Unmapped scopes and scopes mapped to empty sets add
			// nothing.
			permissionStore.clearPermissions();
			
			Set<String> permissions;
			for (String scope : scopes) {
				permissions = permissionsByResource.get(scope);
				if (permissions != null && !permissions.isEmpty())
					permissionStore.addPermissions(permissions.toArray(new String[permissions.size()]));
			}
		} catch (Exception e) {
			// Any failure, whether from reading the token's scopes or from the store, reaches the
			// caller as an AuthorizationException.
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
