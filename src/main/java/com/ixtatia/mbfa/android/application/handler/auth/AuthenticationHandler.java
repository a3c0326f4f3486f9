/*
 * Logs the user in and out, and reacts to backend responses and authentication notifications. The
 * inherited observers pass response events on only for AuthConfig.AUTH_BACKEND_APIS. Each handler
 * extracts an HTTP status, and shouldHandleStatus checks it against AuthConfig.AUTH_STATUS_CODES
 * before calling logout(true). login and autoLogin request a vehicle sync and block until
 * VehicleSyncReceiver counts down the shared SyncSignal latch. login, autoLogin and performLogout
 * are synchronized on this singleton, so a logout waits until any pending sync wait ends.
 */
package com.ixtatia.mbfa.android.application.handler.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.RootDetector;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.handler.BackendResponseHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAccBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAppBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnFrameworkBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FlagModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.domain.setup.SetupMarker;
import com.ixtatia.mbfa.android.domain.sync.NotificationWrapper;
import com.ixtatia.mbfa.android.domain.sync.SyncSignal;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;

import javax.inject.Named;

import roboguice.event.EventManager;
import roboguice.event.Observes;

/**
 * The {@link AuthenticationHandler} handles authentication workflows. Depending on the event, the
 * handler will perform authentication and perform logout action if necessary.
 */
@Singleton
public class AuthenticationHandler extends BackendResponseHandler implements AuthHandler {

    private final AppStateDetector appStateDetector;

    private final UserService authService;

	private final EventManager eventManager;

    private final FlagModel stateChecker;

	private final DiagnosisService deviceService;

	private final IgnitionModel diagnosisStore;

	private final Context context;

    private final EventCodeModel eventTracker;

	/**
	 * Cleared while performLogout runs and restored in its finally block. While it is false,
	 * handleAuthenticationChangedEvent ignores notifications.
	 */
	private boolean enabled = true;

    /**
     * Creates a new instance of {@link AuthenticationHandler}.
     */
    @Inject
	public AuthenticationHandler(Context context, UserService authService, DiagnosisService deviceService,
								 AppStateDetector appStateDetector, @Named("GlobalEventManager") EventManager eventManager,
								 IgnitionModel diagnosisStore, FlagModel stateChecker, EventCodeModel eventTracker) {
		super();
        this.context = context;
        this.authService = authService;
		this.deviceService = deviceService;
		this.appStateDetector = appStateDetector;
		this.eventManager = eventManager;
		this.diagnosisStore = diagnosisStore;
		this.stateChecker = stateChecker;
        this.eventTracker = eventTracker;
    }

    /**
     * Logs the user out without showing the login screen when the root check reports a hit.
     */
	@Override
	public final void logoutIfSessionInvalid() {
		if (RootDetector.detectRoot().hasInvalid()) {
			logout(false);
		}
	}

	/**
     * Logout user (and delete session) if the given backend status code demands a new authentication.
     *
     * @param statusCode
     *            received with the response
     */
	private void handleStatusCode(final int statusCode) {
		// Example: a 401 or 403 leads to logout(true), which may open the login screen; a 404 or
		// 500 is ignored.
		if (shouldHandleStatus(statusCode)) {
			new StringBuilder().append(getLogPrefix()).append(" handleBackendStatusCode# status code=").append(statusCode).append(" has to be handled.");
			logout(true);
		}
	}

	@Override
	public final boolean shouldHandleStatus(final Integer statusCode) {
		// A null code returns false before any unboxing. Otherwise statusCode is unboxed for each
		// comparison in a linear scan.
		if (statusCode != null) {
			for (final int code : AuthConfig.AUTH_STATUS_CODES) {
				if (code == statusCode) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Authenticates the user on the authentication server and waits for the following vehicle sync.
	 *
	 * @return false if there is no network, authentication fails or the wait is interrupted
	 */
	@Override
	public final synchronized boolean login() {
		// Without a network, no authentication is tried and the logged-out notification is left as
		// it is.
		if (!NetworkUtils.isNetworkAvailable((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			return false;
		}

        authService.dismissLoggedOutNotification();
        try {
            authService.authenticate();
        } catch (final AuthenticationException e) {
            return false;
        }
        // createSyncReceiver presets done to TRUE, so the result only turns false if the receiver
        // sees a handled status code. Passing false means such a logout will not show the login
        // screen.
        SyncSignal syncResult = new SyncSignal();
        final BroadcastReceiver vehicleSyncReceiver = createSyncReceiver(syncResult, false);
        final IntentFilter intentFilter = new IntentFilter("com.ixtatia.mbfa.android.sync");
        // The receiver is registered before the sync is requested, so the end-of-sync broadcast
        // cannot arrive unobserved. await then blocks while this monitor is held.
        context.registerReceiver(vehicleSyncReceiver, intentFilter);
        SyncAdapter.requestSync(context); //requests sync at database with api
        try {
            syncResult.latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait returns false and skips the login event, the cyclic OBD start
            // and the analytics action.
            return false;
        }

		// These run once the sync has ended, even when done was cleared by a handled status code.
		eventTracker.updateFromEvent(EventConfiguration.AppEvent.LOGIN);
		eventManager.fire(new ObdCyclicStartEvent());
		AnalyticsTracker.trackAction(context, "login");

		new StringBuilder().append("AuthenticationHandler: login# user auto-logged in with success=").append(syncResult.done);
		return syncResult.done;
    }

	@Override
	public final synchronized boolean autoLogin() {
		// No logged-in user, no current user or no network all return true without any sync.
		if (!authService.isLoggedIn()) {
			return true;
		}
		if (authService.getCurrentUser() == null) {
			return true;
		}
		if (!NetworkUtils.isNetworkAvailable((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			return true;
		}
		SyncSignal syncResult = new SyncSignal();
		// Passing true means a handled status code during the sync ends in logout(true), which may
		// show the login screen.
		final BroadcastReceiver vehicleSyncReceiver = createSyncReceiver(syncResult, true);
		final IntentFilter intentFilter = new IntentFilter("com.ixtatia.mbfa.android.sync");
		context.registerReceiver(vehicleSyncReceiver, intentFilter);
		SyncAdapter.requestSync(context); //requests sync at database with api
		try {
			// Unlike login, an interruption is ignored and the current done value is returned:
			// TRUE unless the receiver has already cleared it.
			syncResult.latch.await();
		} catch (InterruptedException e) {
		}
		new StringBuilder().append("AuthenticationHandler: autoLogin# user auto-logged in with success=").append(syncResult.done);
		return syncResult.done;
    }

	@Override
	public final synchronized void performLogout(boolean showLogin, Bundle intentExtras) {
		// Every logout, whatever triggered it, records the automatic-logout event first.
		eventTracker.updateFromEvent(EventConfiguration.AppEvent.LOGOUT_AUTOMATIC);

		enabled = false;
        try {
			diagnosisStore.setIgnitionOff();
            authService.logout();
            eventManager.fire(new SetupMarker());

			if (showLogin) {
				// logout passes the shared Bundle.EMPTY, so a fresh Bundle replaces it before
				// putBoolean writes the auto-logout flag.
				if (intentExtras == null || Bundle.EMPTY.equals(intentExtras)) {
					intentExtras = new Bundle();
				}

				// In the background the user only gets a notification. In the foreground the login
				// screen opens only if stateChecker is inactive and the activity type is neither
				// SETUP nor TEST; otherwise nothing is shown.
				if (appStateDetector.isBackground) {
					authService.showLoggedOutNotification();
				} else if (!stateChecker.isActive() && !AppStateDetector.ActivityType.SETUP.equals(appStateDetector.activityType) && !AppStateDetector.ActivityType.TEST.equals(appStateDetector.activityType)) {
					intentExtras.putBoolean("KEY_EXTRA_AUTO_LOGOUT_USER", true);
					IntentUtils.startActivity(context, LoginActivity.class, intentExtras);
				}
			}
        } catch (Exception e) {

        } finally {
			// Runs even after a swallowed failure, so the notification observer is always
			// re-enabled.
			enabled = true;
		}
    }

    private BroadcastReceiver createSyncReceiver(SyncSignal syncResult, boolean autoLogin) {
		syncResult.done = Boolean.TRUE;
		return new VehicleSyncReceiver(this, syncResult, autoLogin);
    }

	public void handleAuthenticationChangedEvent(@Observes NotificationWrapper wrapper) {
		// Logs out only when a notification is present, no logout is running and the user service
		// already reports the user as logged out.
		if (wrapper.notification != null && enabled && !authService.isLoggedIn()) {
			logout(true);
		}
	}

	@Override
	public final String getLogPrefix() {
		return "AuthenticationHandler: ";
	}

	@Override
	public void handleAccResponse(OnAccBackendResponseEvent responseEvent) {
		// Only positive codes are checked; the code is narrowed to int before the status
		// comparison.
		if (responseEvent.exception != null && responseEvent.exception.getCode() > 0) {
			handleStatusCode(Long.valueOf(responseEvent.exception.getCode()).intValue());
		}
	}

	@Override
	public void handleAppResponse(OnAppBackendResponseEvent responseEvent) {
		if (responseEvent.error != null && responseEvent.error.getResponse() != null) {
			if (BackendApi.APP_DAIMLER.equals(responseEvent.getApi()) && 403 == responseEvent.error.getResponse().getStatus()) {
				// Ignore 403s of the Daimler API
				return;
			}
			// Every status other than the excluded 403 goes through the shared 401/403 check.
			handleStatusCode(responseEvent.error.getResponse().getStatus());
		}
	}

	@Override
	public void handleFrameworkResponse(OnFrameworkBackendResponseEvent responseEvent) {
		if (responseEvent.exception != null) {
			handleStatusCode(responseEvent.exception.httpStatusCode);
		}
	}

	@Override
	public final BackendApi[] getBackendApis() {
		// The inherited observers compare each event's API against this shared array.
		return AuthConfig.AUTH_BACKEND_APIS;
	}

	@Override
	public final void logout(boolean showLogin) {
		// Goes through the synchronized performLogout, so it blocks while login or autoLogin holds
		// the monitor.
		performLogout(showLogin, Bundle.EMPTY);
	}
}
