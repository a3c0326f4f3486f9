package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.content.SyncResult;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Wrapper for {@link com.google.android.gms.security.ProviderInstaller}
 */
public final class SecurityProviderInstaller {

    /**
     * Installs the security provider
     *
     * @param applicationContext   The application context to resolve resources
     * @param syncResult           The sync result to update if sync adapters using this installer
     * @return true when successfully installed
     */
    public static boolean installProviderIfNeeded(Context applicationContext, SyncResult syncResult) {
        // Only a completed install returns true. Both Play services failures return false, and
        // other runtime exceptions propagate to the caller.
        boolean success = false;
        try {
            ProviderInstaller.installIfNeeded(applicationContext);
            success = true;
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            // Prompt the user to install/update/enabled Google Play services.
            GoogleApiAvailability.getInstance().showErrorNotification(applicationContext, e.getConnectionStatusCode());
            // syncResult may be null when this is not called from a sync adapter. In that case
            // only the error notification is shown and no stats are counted.
            if (syncResult != null) {
                // inform the SyncManager that the sync adapter had an IO Exception.
                // The SyncManager automatically retries sync adapters with an exponential
                // backoff policy.
                syncResult.stats.numIoExceptions += 1;
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error, let the SyncManager know.
            if (syncResult != null) {
                // inform the SyncManager that the sync adapter had a fatal error.
                syncResult.stats.numAuthExceptions += 1;
            }
        }
        return success;
    }
}
