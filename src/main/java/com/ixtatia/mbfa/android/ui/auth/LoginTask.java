package com.ixtatia.mbfa.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

/**
 * Async task which performs the login. If login was successful, this task either finishes a volatile login request or
 * issues an {@link android.content.Intent} for the {@link MainActivity}.
 */
public final class LoginTask extends RoboAsyncTask<Boolean> {
    
    /*
     * Members.
     */
    @Inject
    private AuthHandler sessionManager;
    
    /**
     * See {@link NotificationService}.<br/>
     * Used to unschedule and then schedule all in-app notifications.
     */
    @Inject
    private NotificationService notificationService;
    
    /**
     * See {@link ReminderService}.<br/>
     * Used to refresh the reminder notifications after successful login.
     */
    @Inject
    private ReminderService reminderService;
    
    /**
     * The progress dialog.
     */
    private CustomDialog progressDialog;

    /**
     * Local reference to the activity.
     */
    private WeakReference<Activity> activityRef;

    /*
     * Constructor.
     */

    /**
     * Protected constructor.
     *
     * @param activity The {@link Activity} to bind to.
     */
    protected LoginTask(Activity activity) {
        super(activity);
        // Held weakly so a running login doesn't keep a closed activity alive; it may be null by
        // the time the result arrives.
        this.activityRef = new WeakReference<Activity>(activity);
    }
    
    /*
     * Implement abstract methods.
     */
    @Override
    public Boolean call() throws Exception {
        // Runs in the background. Notifications are touched only after a successful login.
        final boolean isUserLoggedIn = this.sessionManager.login();
        
        if (isUserLoggedIn) {
            // Unscheduling first means scheduling again doesn't stack a second set on top of the
            // existing ones.
            notificationService.unscheduleAll();
            notificationService.scheduleAll();
            reminderService.refreshNotifications();
        }

        return isUserLoggedIn;
    }
    
    @Override
    protected void onPreExecute() throws Exception {
        this.progressDialog = new CustomDialog(this.activityRef.get())
            .configureWithMessage(CustomDialog.State.PROGRESS, this.context.getString(R.string.commonWait));
        this.progressDialog.show();
    }
    
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        // A thrown exception is treated the same as a failed login: the dialog closes and a forced
        // logout follows.
        super.onException(e);
        
        this.showLoginFailure();
    }
    
    @Override
    protected void onSuccess(final Boolean isUserLoggedIn) throws Exception {
        super.onSuccess(isUserLoggedIn);
        if (isUserLoggedIn) {
            // On the failure paths the dialog is closed in showLoginFailure instead.
            this.progressDialog.dismiss();

            Activity activity = this.activityRef.get();
            // If the activity was collected or destroyed during the login, no screen is opened,
            // but the login result still stands.
            if (activity != null && !activity.isDestroyed()) {
                // Any non-null value for this extra means the caller expects a result, so the
                // activity finishes with RESULT_OK instead of opening MainActivity.
                boolean requestingClassCallbackAvailable = activity.getIntent().getStringExtra("KEY_LOGIN_VOLATILE") != null;
                // Start the next activity only if the calling class has not provided a (valid) callback action.
                if (requestingClassCallbackAvailable) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    IntentUtils.startActivity(activity, MainActivity.class, null);
                }
            }
        } else {
            this.showLoginFailure();
        }
    }
    
    /*
     * Privates.
     */
    private void showLoginFailure() {
        // Null when onPreExecute did not get as far as creating the dialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Pass login errors to the login activity and do a forced logout.
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_EXTRA_LOGIN_FAILED", true);
        this.sessionManager.performLogout(true, extras);
    }

}
