/*
 * Confirm callback for the bulk-creation dialog: it dismisses the dialog owned by
 * CreateEventsTask, the same one that showed progress.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class CreatedEventDialogAction extends DialogCallback
{
    final CreateEventsTask outer;

    CreatedEventDialogAction(CreateEventsTask createeventstask)
    {
        outer = createeventstask;
    }

    @Override
    public final void onConfirmed()
    {
        outer.dialog.dismiss();
    }
}
