package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2Token;

/**
 * Grants every permission whatever the token, so loading and clearing have no state to touch.
 */
public class AllowAllAuthorisation implements Authorisation {

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}
	
	@Override
	public void loadPermissions(OAuth2Token token) {
		// nothing to do: allow all
	}
	
	@Override
	public void clearPermissions() {
		// nothing to do: no permissions
	}

}
