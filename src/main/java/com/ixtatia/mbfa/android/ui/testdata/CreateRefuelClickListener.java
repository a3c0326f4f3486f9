/*
 * Creates one test refuel for the active vehicle, or reports failure when no vehicle is active.
 * The refuel is dated now, carries the value 20D and is inserted by CreateRefuelTask. Both
 * outcomes are reported by a dialog shown through showAutoDismiss(2000).
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.app.Activity;
import android.view.View;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.refuel.CreateRefuelTask;

import java.util.Calendar;

final class CreateRefuelClickListener implements View.OnClickListener
{
    final TestDataRefuelFragment outer;

    CreateRefuelClickListener(TestDataRefuelFragment testdatarefuelfragment)
    {
        outer = testdatarefuelfragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Only the VIN of the vehicle is used; getActiveVehicle is called once for the null check
        // and once for the read.
        String s = outer.vehicleService.getActiveVehicle() != null ? outer.vehicleService.getActiveVehicle().vin : null;
        if(s != null)
        {
            Activity activity = outer.getActivity();
            CreateRefuelTask createrefueltask = new CreateRefuelTask(activity, s, Calendar.getInstance().getTime(), 20D);
            // The success dialog is shown as soon as the task is started, not once it has
            // finished.
            createrefueltask.execute();
            CustomDialog customdialog = new CustomDialog(outer.getActivity());
            customdialog.configureWithMessage(CustomDialog.State.SUCCESS, "Refuel created!").showAutoDismiss(2000);
        } else
        {
            CustomDialog customdialog1 = new CustomDialog(outer.getActivity());
            customdialog1.configureWithMessage(CustomDialog.State.ERROR, "Refuel creation failed!").showAutoDismiss(2000);
        }
    }
}
