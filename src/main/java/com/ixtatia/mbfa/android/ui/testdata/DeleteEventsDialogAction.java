/*
 * Confirm callback for the delete-events success dialog; onConfirmed dismisses the dialog passed
 * in, which DeleteEventsClickListener sets to the dialog this callback is installed on.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class DeleteEventsDialogAction extends DialogCallback
{
    final DeleteEventsClickListener outer;
    final CustomDialog dialog;

    DeleteEventsDialogAction(DeleteEventsClickListener deleteeventsclicklistener, CustomDialog customdialog)
    {
        outer = deleteeventsclicklistener;
        dialog = customdialog;
    }

    @Override
    public final void onConfirmed()
    {
        dialog.dismiss();
    }
}
