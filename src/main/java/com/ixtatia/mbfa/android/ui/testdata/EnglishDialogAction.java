/*
 * Second step of the demo dialog chain. On confirm it reconfigures the dialog it was given with an
 * English proverb and title, swaps its listener to InfoDialogAction and shows it again, so one
 * dialog object carries every step.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class EnglishDialogAction extends DialogCallback
{
    final DialogsClickListener outer;
    final CustomDialog dialog;

    EnglishDialogAction(DialogsClickListener dialogsclicklistener, CustomDialog customdialog)
    {
        outer = dialogsclicklistener;
        dialog = customdialog;
    }

    @Override
    public final void onConfirmed()
    {
        CustomDialog customdialog = dialog
            .configureWithMessage(CustomDialog.State.INFO, "In for a penny, in for a pound.");
        customdialog.titleResId = R.string.testTitleDialogEnglish;
        customdialog.listener = new InfoDialogAction(this);
        dialog.show();
    }
}
