/*
 * Confirm callback for the single-event success dialog: onConfirmed dismisses the dialog passed in
 * at construction, which CreateEventClickListener sets to the same dialog it installs this
 * callback on.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class CreateEventDialogAction extends DialogCallback
{
    final CreateEventClickListener outer;
    final CustomDialog dialog;

    CreateEventDialogAction(CreateEventClickListener createeventclicklistener, CustomDialog customdialog)
    {
        outer = createeventclicklistener;
        dialog = customdialog;
    }

    @Override
    public final void onConfirmed()
    {
        dialog.dismiss();
    }
}
