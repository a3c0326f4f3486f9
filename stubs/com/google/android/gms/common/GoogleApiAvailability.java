// Stand-in for Play services' GoogleApiAvailability: the stand-ins are always there, so every check answers SUCCESS
// and there is no error to resolve, show or notify.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** No dialog for an error that cannot be resolved (as for SUCCESS). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return getErrorDialog(activity, errorCode, requestCode) != null;
    }

    public void showErrorNotification(Context context, int errorCode) {
    }
}
