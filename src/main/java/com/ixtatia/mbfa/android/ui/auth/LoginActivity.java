package com.ixtatia.mbfa.android.ui.auth;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppStateDetector.ActivityType;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Ui class for the authentication "landing page" which represents the entry point into the app. The user can either
 * log in or skip login by pressing the respective button (see {@link #skipButton}).
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends TrackedActivity {

    /*
     * Members.
     */
    /**
     * 'Skip login' button.<br/>
     * When it is pressed, an {@link android.content.Intent} for the {@link MainActivity} is issued.
     */
    @InjectView(R.id.loginButtonSkip)
    private View skipButton;
    
    /**
     * 'Login' button.<br/>
     * Triggers a {@link com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State#PROGRESS} dialog and the {@link LoginTask}.
     */
    @InjectView(R.id.navigationButtonLogin)
    private View loginButton;
    
    /**
     * 'Register' button.<br/>
     * Opens the registration page.
     */
    @InjectView(R.id.navigationButtonRegister)
    private View registerButton;
    
    /** See {@link ConnectivityManager}. */
    @Inject
    ConnectivityManager connectivityManager;
    
    
    /*
     * Overrides.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_login);
        // Listeners are cleared in onPause and bound again in onResume, so the binding made here
        // is replaced by the first onResume.
        this.bindButtons();
        
        /*
         * Handle received extra data.
         */
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // LoginTask puts the same key into the extras it passes on when login fails.
            boolean loginFailed = extras.getBoolean("KEY_EXTRA_LOGIN_FAILED", false);
            boolean autoLogoutUser = extras.getBoolean("KEY_EXTRA_AUTO_LOGOUT_USER", false);
            // Login failed before: show error and allow user to login again.
            if (loginFailed) {
                // If both flags are set, only the login error is shown.
                new CustomDialog(this).configureWithMessage(State.ERROR, getString(R.string.loginError)).show();
            } else if (autoLogoutUser) {
                new CustomDialog(this).configureWithMessage(State.ERROR, getString(R.string.loggedOutAuthExpired)).show();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.bindButtons();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Clear click listeners to avoid keeping references to this activity even when not necessary anymore.
        this.loginButton.setOnClickListener(null);
        this.registerButton.setOnClickListener(null);
        this.skipButton.setOnClickListener(null);
    }

    private void bindButtons() {
        /*
         * Login button.
         */
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When offline, no task and no progress dialog are started, only the error dialog.
                if (!NetworkUtils.isNetworkAvailable(connectivityManager)) {
                    new CustomDialog(LoginActivity.this).configureWithMessage(State.ERROR, getString(R.string.errorNetworkUnavailable)).show();
                    return;
                }
                new LoginTask(LoginActivity.this).execute();
            }
        });
        /*
         * Register button.
         */
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Create a map with link out app ids
                final Map<String, String> linkoutAppId = new HashMap<String, String>();
                // The registration page gets the link-out app id as its "app-id" parameter.
                linkoutAppId.put("app-id", getString(R.string.envDaimlerLinkoutAppId));
                BackendUtils.openInWebView(LoginActivity.this, R.string.envLinkoutUrlRegister, linkoutAppId);
            }
        });
        /*
         * Skip button.
         */
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Skipping opens MainActivity without any login attempt.
                IntentUtils.startActivity(LoginActivity.this, MainActivity.class, null);
            }
        });
    }
    
    /*
     * Implement abstract methods.
     */
    @Override
    public final ActivityType getActivityType() {
        return ActivityType.LOGIN;
    }
    
}
