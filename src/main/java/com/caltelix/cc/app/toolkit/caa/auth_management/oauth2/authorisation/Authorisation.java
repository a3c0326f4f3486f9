/*
 * Extends a permission check with loading permissions from an OAuth2 token and clearing them
 * again.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

import com.caltelix.cc.app.toolkit.authentication.auth_management.PermissionCheck;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2Token;

public interface Authorisation extends PermissionCheck {
	
	public void loadPermissions(OAuth2Token token);
	
	public void clearPermissions();
	
}
