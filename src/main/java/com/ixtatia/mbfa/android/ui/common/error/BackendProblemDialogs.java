package com.ixtatia.mbfa.android.ui.common.error;

import android.app.Activity;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

/**
 * Error dialogs of the backend problems.
 */
public final class BackendProblemDialogs {

    private BackendProblemDialogs() {
    }

    /** @return the error dialog of the problem, not shown yet */
    public static CustomDialog create(Activity activity, BackendProblem problem) {
        return new CustomDialog(activity).configureWithTitleRes(CustomDialog.State.ERROR, problem.messageResId);
    }
}
