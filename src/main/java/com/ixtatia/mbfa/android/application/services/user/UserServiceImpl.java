/*
 * Manages the signed-in user on top of a toolkit authentication session. authenticate logs in with
 * authorization-code credentials built from app resources, builds a UserVO from the session's
 * claim attributes, saves or updates it in the repository and marks it current. authenticateAsync
 * runs the same steps off the main thread. logout fires an event, ends the session, clears the
 * current user and wipes WebView cookies. The id of the logged-out notification is kept in
 * AppSettings so that a later show or dismiss call can cancel it.
 */
package com.ixtatia.mbfa.android.application.services.user;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieManager;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.domain.setup.Vin;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;

import java.util.List;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

import roboguice.event.EventManager;

import rx.schedulers.Schedulers;

/**
 * One shared instance. Its fields are final, so all mutable state lives in the repository, the
 * auth session and the settings.
 */
@Singleton
public class UserServiceImpl implements UserService {

    private final Application application;
    private final UserRepository userRepository;
    /**
     * Source of the authentication component and its session. Both are looked up again on every
     * call rather than cached.
     */
    private final ToolkitComponents connectionManager;
    private final AppSettings appSettings;
    private final NotificationService notificationService;

    private final EventManager eventManager;

    @Inject
    public UserServiceImpl(UserRepository userRepository, Application application, AppSettings appSettings,
                           NotificationService notificationService, ToolkitComponents connectionManager,
                           @Named("GlobalEventManager") EventManager eventManager) {
        this.application = application;
        this.appSettings = appSettings;
        this.userRepository = userRepository;
        this.notificationService = notificationService;
        this.connectionManager = connectionManager;
        this.eventManager = eventManager;
    }

    @Override
    public final void setLanguage(String languageCode) {
        // Writes only when there is a current user and the code differs from its stored
        // currentVin. Passing the same value again writes nothing and fires no event.
        final UserVO currentUser = getCurrentUser();
        if (currentUser != null  && CompareUtils.stringsDiffer(languageCode, currentUser.currentVin)) {
            userRepository.setCurrentVin(currentUser.id, languageCode);
            // Fired after the repository write, so listeners that read the repository see the new
            // value.
            eventManager.fire(new Vin(languageCode));
        }
    }

    @Override
    public UserVO getCurrentUser() {
        return userRepository.getCurrentUser();
    }

    @Override
    public final List<UserVO> getUsers() {
        return userRepository.getAllUsers();
    }

    @Override
    public final Attribute[] getAuthTokens() {
        // An AuthenticationException is turned into a null return, so callers must check for null
        // instead of catching.
        Attribute[] tokens;
        try {
            tokens = getAuthManager().getTokens();
        } catch (AuthenticationException exception) {
            return null;
        }

        return tokens;
    }

    @Override
    public final UserVO authenticate() throws AuthenticationException {
        // Blocking call that throws AuthenticationException from login. Login has to come first,
        // because fetchUser returns null until the component reports authenticated.
        final String clientId = application.getString(R.string.envClientId);
        final String clientSecret = application.getString(R.string.envClientSecret);
        final String redirectUri = BackendUtils.buildUrl(application.getApplicationContext(), application.getString(R.string.envAuthRedirectUri));
        final AuthorizationCodeCredentials credentials = new AuthorizationCodeCredentials(clientId, clientSecret, redirectUri);

        getAuthManager().login(credentials);

        final UserVO user = fetchUser();
        // A user whose claims yield a null or blank id is rejected with IllegalArgumentException,
        // not AuthenticationException.
        if (user == null || CompareUtils.isBlank(user.id)) {
            throw new IllegalArgumentException("UserService: no valid user fetched from backend!");
        }
        new StringBuilder("UserService: ").append("authenticateOnMainThread# fetched user is=").append(user.toString());

        // Choosing between update and save keeps one stored record per id.
        if (userRepository.hasUser(user.id)) {
            userRepository.updateUser(user);
        } else {
            // user is not stored yet, save it now
            userRepository.saveUser(user);
        }

        new StringBuilder("UserService: ").append("authenticateOnMainThread# set current user with id=").append(user.id);

        // The current id is set only after the user is stored, so it always refers to a saved
        // record.
        userRepository.setCurrentUserId(user.id);

        return user;
    }

    @Override
    public final void syncUserData() {
        // Unlike authenticate, this never saves a new user and never changes the current user.
        // When the session is not authenticated it does nothing.
        final UserVO user = fetchUser();
        if (user != null && !CompareUtils.isBlank(user.id)) {
            new StringBuilder("UserService: ").append("syncUserData# fetched user is=").append(user);
            if (userRepository.hasUser(user.id)) {
                userRepository.updateUser(user);
            }
        }
    }

    @Override
    public final rx.Observable<UserVO> authenticateAsync() {

        // Runs authenticate on an IO-scheduler thread and delivers the result or the error on the
        // Android main thread.
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                rx.Subscriber subscriber = (rx.Subscriber) o;
                try {
                    // Any exception, including AuthenticationException and the blank-id
                    // IllegalArgumentException, goes to onError.
                    subscriber.onNext(authenticate());
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Despite its name, this returns the component's current AuthSession, fetched fresh each time.
     */
    private AuthSession getAuthManager() {
        return connectionManager.getAuthenticationComponent().getSession();
    }

    @Override
    public boolean isLoggedIn() {
        // True only when the component reports authenticated and the session also reports logged
        // in.
        return (connectionManager.getAuthenticationComponent().isAuthenticated() && getAuthManager().isLoggedIn());
    }

    /**
     * Builds the user from the attributes of the current auth session,
     * or returns null when not authenticated.
     */
    private UserVO fetchUser() {
        UserVO userVO = null;
        if (connectionManager.getAuthenticationComponent().isAuthenticated()) {
            // user info from the session's claims
            final Map<String, String> attributes = getAuthManager().getAttributes();
            // The three arguments are the given-name, last-name and full-name claims. Each missing
            // claim becomes an empty string through getClaimValue.
            userVO = new UserVO(getClaimValue(attributes, "http://wso2.org/claims/givenname"),
                    getClaimValue(attributes, "http://wso2.org/claims/lastname"),
                    getClaimValue(attributes, "http://wso2.org/claims/fullname"));
        }

        return userVO;
    }

    private static String getClaimValue(Map<String, String> attributes, String key) {
        final String val = attributes.get(key);
        new StringBuilder("UserService: ").append("getUserInfoString# user info key=").append(key).append(" value=").append(val);
        // A missing key yields "" instead of null. For example, an absent last-name claim gives
        // UserVO an empty last name.
        return val == null ? "" : val;
    }

    @Override
    public final void logout() {
        // When not logged in, the whole method is skipped, including the cookie wipe.
        if (isLoggedIn()) {
            // Fired before the session ends, so listeners still act while the user is logged in.
            eventManager.fire(new com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdStateEvent());

            // Logout from toolkit
            getAuthManager().logout();

            // no current user after logout
            userRepository.setCurrentUserId((String)null);
            
            // finally remove all cookies
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the asynchronous removeAllCookies is used with no callback. Older
                // versions use the synchronous removeAllCookie.
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
            } else {
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
            }
        }
    }

    @Override
    public final void showLoggedOutNotification() {

        // Cancelling any previous notification first means at most one logged-out notification is
        // tracked at a time.
        dismissLoggedOutNotification();

        final NotificationService nService = notificationService;
        final AppSettings aSettings = appSettings;

        final AndroidNotification notification = new AndroidNotification(application);
        // The generated id returned by showNotification is what gets stored, so it can be
        // cancelled later.
        notification.generateId = true;
        notification.icon = R.drawable.me_statusbar_icon;
        notification.title = application.getString(R.string.appName);
        notification.text = application.getString(R.string.loggedOutAuthExpired);
        notification.setTargetActivity(LoginActivity.class);
        long id = nService.showNotification(notification);

        // The id is saved under the preference key so that dismissLoggedOutNotification can find
        // it.
        aSettings.setLong(R.string.prefkeyLoggedOutNotificationId, id);
    }

    @Override
    public final void dismissLoggedOutNotification() {
        final AppSettings aSettings = appSettings;
        final NotificationService nService = notificationService;

        // -1 means no notification is tracked. Resetting the key to -1 after cancelling makes
        // repeated calls do nothing.
        long prevNotificationId = aSettings.getLong(R.string.prefkeyLoggedOutNotificationId, -1);
        if (prevNotificationId > -1) {
            nService.cancelNotification(prevNotificationId);
            aSettings.setLong(R.string.prefkeyLoggedOutNotificationId, -1);
        }
    }
}
