/*
 * First step of a chain of demo dialogs: it shows an INFO dialog with a German proverb, its title
 * and an OK button. It installs EnglishDialogAction, which reuses this same dialog for the next
 * step.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class DialogsClickListener implements View.OnClickListener
{
    final TestDialogFragment outer;

    DialogsClickListener(TestDialogFragment testdialogfragment)
    {
        outer = testdialogfragment;
    }

    @Override
    public final void onClick(View view)
    {
        CustomDialog customdialog = new CustomDialog(outer.getActivity());
        customdialog.buttonResId = R.string.commonOk;
        // The title and the listener are set on the object that configureWithMessage returns,
        // while show is called on the original dialog.
        CustomDialog customdialog1 = customdialog.configureWithMessage(CustomDialog.State.INFO, "Wer 'A' sagt, muss auch 'B' sagen.");
        customdialog1.titleResId = R.string.testTitleDialogGerman;
        customdialog1.listener = new EnglishDialogAction(this, customdialog);
        customdialog.show();
    }
}
