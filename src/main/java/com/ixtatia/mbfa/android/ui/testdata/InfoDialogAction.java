/*
 * Last step of the demo dialog chain. On confirm it dismisses the dialog shared through
 * EnglishDialogAction and posts InfoTextUpdater through UiThread.runOnMainThread, so the status
 * labels change on the main thread.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class InfoDialogAction extends DialogCallback
{
    final EnglishDialogAction outer;

    InfoDialogAction(EnglishDialogAction englishdialogaction)
    {
        outer = englishdialogaction;
    }

    @Override
    public final void onConfirmed()
    {
        outer.dialog.dismiss();
        UiThread.runOnMainThread(new InfoTextUpdater(this));
    }
}
