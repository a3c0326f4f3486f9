/*
 * Writes the outcome of the dialog demo into three labels: state gets the info text, selection
 * gets the none text and dismissed gets the yes text. The outer chain runs InfoDialogAction,
 * EnglishDialogAction, DialogsClickListener and then TestDialogFragment.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.R;

final class InfoTextUpdater implements Runnable
{
    final InfoDialogAction outer;

    InfoTextUpdater(InfoDialogAction infodialogaction)
    {
        outer = infodialogaction;
    }

    @Override
    public final void run()
    {
        outer.outer.outer.outer.stateText.setText(outer.outer.outer.outer.getString(R.string.testDialogInfo));
        outer.outer.outer.outer.selectedText.setText(outer.outer.outer.outer.getString(R.string.testDialogNone));
        outer.outer.outer.outer.dismissedText.setText(outer.outer.outer.outer.getString(R.string.commonYes));
    }
}
