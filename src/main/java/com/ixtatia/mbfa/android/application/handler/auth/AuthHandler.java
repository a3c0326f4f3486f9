/*
 * Contract for login, auto-login and logout, including the check that decides which backend status
 * codes force a logout.
 */
package com.ixtatia.mbfa.android.application.handler.auth;

import android.os.Bundle;

public interface AuthHandler {

    void logout(boolean showLogin);
    void performLogout(boolean showLogin, Bundle bundle);
    boolean shouldHandleStatus(Integer responseCode);
    void logoutIfSessionInvalid();
    boolean login();
    boolean autoLogin();
}
