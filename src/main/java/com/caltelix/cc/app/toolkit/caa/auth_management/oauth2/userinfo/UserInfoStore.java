/*
 * Keeps a map of user info strings that can be read, replaced as a whole, and cleared.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

import java.util.Map;

public interface UserInfoStore {
	
	public Map<String, String> getUserInfo() throws UserInfoStoreException;
	
	public void setUserInfo(Map<String, String> userInfo) throws UserInfoStoreException;
	
	public void clear() throws UserInfoStoreException;
	
}
