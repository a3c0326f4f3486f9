/*
 * On a tap it calls deleteAllEvents on the fragment's event repository synchronously on the UI
 * thread, then shows a success dialog. The dialog stays until confirmed, when
 * DeleteEventsDialogAction, given the same dialog, dismisses it.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class DeleteEventsClickListener implements View.OnClickListener
{
    final TestDataEventFragment outer;

    DeleteEventsClickListener(TestDataEventFragment testdataeventfragment)
    {
        outer = testdataeventfragment;
    }

    @Override
    public final void onClick(View view)
    {
        outer.eventStore.deleteAllEvents();
        CustomDialog customdialog = new CustomDialog(outer.getActivity());
        customdialog.listener = new DeleteEventsDialogAction(this, customdialog);
        customdialog.configureWithTitleRes(CustomDialog.State.SUCCESS, R.string.testEventTextDialogDeleted);
        customdialog.show();
    }
}
