/*
 * On a tap it calls clearRefuels on the refuel service directly on the UI thread, then shows a
 * success dialog through showAutoDismiss(2000), which needs no confirm callback.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class DeleteRefuelsClickListener implements View.OnClickListener
{
    final TestDataRefuelFragment outer;

    DeleteRefuelsClickListener(TestDataRefuelFragment testdatarefuelfragment)
    {
        outer = testdatarefuelfragment;
    }

    @Override
    public final void onClick(View view)
    {
        outer.refuelService.clearRefuels();
        CustomDialog customdialog = new CustomDialog(outer.getActivity());
        customdialog.configureWithMessage(CustomDialog.State.SUCCESS, "Refuel's deleted!").showAutoDismiss(2000);
    }
}
