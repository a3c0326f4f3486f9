/*
 * Runs the app's background vehicle sync under Android's sync framework. createSyncAccount
 * registers one account built from string resources and turns on automatic and periodic sync for
 * the configured content authority; requestSync reuses that account to ask for an immediate run.
 * The framework then calls onPerformSync on a worker thread owned by AbstractThreadedSyncAdapter.
 * That method checks framework initialization, login and, when configured, the security provider,
 * and only then hands the user id to the injected VehicleSyncCallbacks. Progress goes out as
 * broadcasts: a start code, then either a complete code or an error code with an HTTP-style value.
 * MBFASyncService keeps a single static instance of this class and hands its binder to the system.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.SecurityProviderInstaller;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;

import java.net.HttpURLConnection;

import roboguice.RoboGuice;

public final class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static String logPrefix = "MBFASyncAdapter: ";

    /**
     * These numbers are the only content of EXTRA_PROGRESS, so changing one changes what every
     * listener reads.
     */
    private static final int SYNC_PROGRESS_START = 0;
    private static final int SYNC_PROGRESS_COMPLETE = 1;
    private static final int SYNC_PROGRESS_ERROR = 2;
    /**
     * Action of every progress broadcast; EXTRA_DATA carries an HTTP status for errors and -1
     * otherwise.
     */
    private static final String SYNC_CHANGE_EVENT = "com.ixtatia.mbfa.android.sync";
    private static final String EXTRA_PROGRESS = "EXTRA_PROGRESS";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * RoboGuice fills these fields in the constructor, so they stay null until construction
     * finishes; MBFAModule maps VehicleSyncCallbacks to VehicleSyncHandler and DiagnosisService to
     * ErrorReportingDiagnosisService.
     */
    @Inject
    private VehicleSyncCallbacks vehicleHandler;
    @Inject
    private AuthHandler accountHandler;
    @Inject
    private UserService userService;
    @Inject
    private DiagnosisService frameworkService;
    @Inject
    private ToolkitComponents backendSyncService;

    public SyncAdapter(final Context context) {
        // Delegates to the private constructor; the byte argument only tells the two signatures
        // apart.
        this(context, (byte) 0);
    }

    private SyncAdapter(final Context context, final byte unused) {
        // autoInitialize is true and parallel syncs are disallowed, so this adapter runs at most
        // one sync at a time.
        super(context, true, false);
        // Injects the @Inject fields from the application's injector; there are no views to inject
        // here.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * Creates a user account within the system and enables automatic synchronization
     */
    public static Account createSyncAccount(final Context context) {
        // All three values come from resources, so every call builds an equal Account, which lets
        // addAccountExplicitly recognise one that is already registered.
        final String authority = context.getString(R.string.syncContentAuthority);
        final String accountName = context.getString(R.string.appName);
        final String accountType = context.getString(R.string.syncAccountType);

        final Account newAccount = new Account(accountName, accountType);

        try {

            new StringBuilder().append(logPrefix).append("try to add account=").append(newAccount);
            final AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

            // This returns false when the account already exists, so the sync settings below are
            // applied only on first creation. A later change to syncVehicleIntervalSeconds does
            // not reach an existing account.
            if (accountManager.addAccountExplicitly(newAccount, null, null)) {
                final int refreshIntervalSeconds = context.getResources().getInteger(R.integer.syncVehicleIntervalSeconds);

                new StringBuilder().append(logPrefix).append("add periodic syncing to account (")
                        .append(refreshIntervalSeconds).append(" sec)");
                // Marks the account syncable for the authority, enables automatic sync and
                // schedules a periodic run with no extras; for example, an interval of 3600 asks
                // for an hourly sync.
                ContentResolver.setIsSyncable(newAccount, authority, 1);
                ContentResolver.setSyncAutomatically(newAccount, authority, true);
                ContentResolver.addPeriodicSync(newAccount, authority, Bundle.EMPTY, refreshIntervalSeconds);

                new StringBuilder().append(logPrefix).append("account=").append(newAccount).append(" was added!");
            } else {
                new StringBuilder().append(logPrefix).append("account already exists! nothing to do.");
            }
        } catch (SecurityException securityException) {
            new StringBuilder().append(logPrefix).append("got exception while adding account=").append(newAccount)
                    .append("!");
        }

        // The account is returned even when it already existed or a SecurityException stopped the
        // add, so callers cannot tell whether it is registered.
        return newAccount;
    }

    /**
     * Calls the sync service immediately
     */
    public static void requestSync(final Context context) {
        final Bundle extras = new Bundle();
        // Manual and expedited ask the framework to run now, ahead of queued syncs, and
        // do-not-retry keeps a failed run from being rescheduled.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true);

        // Makes sure the account exists before requesting a sync; on the first call this also sets
        // up periodic sync.
        final Account account = createSyncAccount(context);
        ContentResolver.requestSync(account, context.getString(R.string.syncContentAuthority), extras);
    }

    /**
     * Invoked by the sync service; synchronizes the vehicles of the logged in user.
     */
    @Override
    public void onPerformSync(final Account account, final Bundle extras, final String authority, final ContentProviderClient provider, final SyncResult syncResult) {
        new StringBuilder().append(logPrefix).append("START SyncAdapter with extras=").append(extras)
                .append(" for authority=").append(authority);

        // START goes out before any check, but the three early returns below send neither COMPLETE
        // nor ERROR.
        broadcastProgress(SYNC_PROGRESS_START, -1);

        // If the diagnosis framework is not initialized, the run ends without recording anything
        // in syncResult.
        if (!frameworkService.isInitialized()) {
            new StringBuilder().append(logPrefix).append("framework is not initialized. do not sync!");
            return;
        }

        // Check if there is a user that is authenticated
        final UserVO currentUser = userService.getCurrentUser();

        // Requires a logged-in user with a non-blank id, because that id is what syncVehicles
        // receives.
        if (!userService.isLoggedIn() || currentUser == null || CompareUtils.isBlank(currentUser.id)) {
            new StringBuilder().append(logPrefix).append("user is not authenticated. do not sync!");
            // Counted as an auth exception, which the framework treats as a hard error.
            syncResult.stats.numAuthExceptions++;
            return;
        }

        //Ensure that the up-to-date (or updated) security provider is installed on the device
        final Resources resources = getContext().getResources();
        // Checked only when the resource flag is set; installProviderIfNeeded also receives
        // syncResult.
        if (resources.getBoolean(R.bool.googlePlayServicesRequired)
                && !SecurityProviderInstaller.installProviderIfNeeded(getContext(), syncResult)) {
            new StringBuilder().append(logPrefix).append("security provider cannot be installed. do not sync!");
            return;
        }

        try {
            // Synchronize vehicles from backend
            vehicleHandler.syncVehicles(currentUser.id);
            // COMPLETE is sent only when syncVehicles returns normally; exceptions other than
            // BackendCommException propagate and send nothing.
            broadcastProgress(SYNC_PROGRESS_COMPLETE, -1);
        } catch (BackendCommException bre) {
            new StringBuilder().append(logPrefix).append("error syncing vehicles");
            // Counted as an I/O exception, a soft error the framework may retry unless the request
            // set do-not-retry.
            syncResult.stats.numIoExceptions++;
            int responseCode;
            // A status from the backend is used as is; for example, 503 is broadcast as 503.
            if (bre.httpStatusCode != null) {
                responseCode = bre.httpStatusCode;
            } else {
                // With no status, a cause that is an AuthenticationException with a non-null error
                // type and the INVALID_GRANT auth-management type maps to 401. Anything else, such
                // as an exception with no cause, gives -1.
                boolean grantNotValid = bre.getCause() != null && bre.getCause() instanceof AuthenticationException
                        && ((AuthenticationException) bre.getCause()).getErrorType() != null
                        && ((AuthenticationException) bre.getCause()).getAuthManagementErrorType() == AuthManagementErrorType.INVALID_GRANT;
                responseCode = grantNotValid
                        ? HttpURLConnection.HTTP_UNAUTHORIZED
                        : -1;
            }

            broadcastProgress(SYNC_PROGRESS_ERROR, responseCode);
        }

        new StringBuilder().append(logPrefix).append("STOP SyncAdapter");
    }

    /**
     * progress is one of the SYNC_PROGRESS codes and data is the HTTP-style code or -1; the intent
     * has only an action and these two extras.
     */
    private void broadcastProgress(final int progress, final int data) {
        final Intent intent = new Intent();
        intent.setAction(SYNC_CHANGE_EVENT);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_DATA, data);
        getContext().sendBroadcast(intent);
    }

}
