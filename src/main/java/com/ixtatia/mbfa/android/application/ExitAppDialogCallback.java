package com.ixtatia.mbfa.android.application;

import android.app.Activity;

import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

/**
 * Dialog callback which finishes the given Activity and kills the application process.
 */
public final class ExitAppDialogCallback extends DialogCallback {

    final Activity activity;

    public ExitAppDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        // Finishing first ends the activity the normal way; killProcess then ends the whole
        // process, and every other activity and service in it.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
