/*
 * Declares the user-session operations: blocking and Observable-based login, access to the current
 * user, stored users and auth tokens, data sync, logout and login-state checks, and a logged-out
 * notification.
 */
package com.ixtatia.mbfa.android.application.services.user;

import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;

import java.util.List;

public interface UserService {

    UserVO authenticate() throws AuthenticationException;

    UserVO getCurrentUser();

    void setLanguage(String language);

    void syncUserData();

    void logout();

    boolean isLoggedIn();

    Attribute[] getAuthTokens();

    List<UserVO> getUsers();

    rx.Observable<UserVO> authenticateAsync();

    void showLoggedOutNotification();

    void dismissLoggedOutNotification();
}
