/*
 * Creates initial reminders for the active vehicle's VIN and shows an auto-dismissing success
 * dialog. The VIN is read from getActiveVehicle() without a null check, so an active vehicle must
 * be set before the tap.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class CreateReminderClickListener implements View.OnClickListener
{
    final TestDataReminderFragment outer;

    CreateReminderClickListener(TestDataReminderFragment testdatareminderfragment)
    {
        outer = testdatareminderfragment;
    }

    @Override
    public final void onClick(View view)
    {
        outer.reminderService.createInitialReminders(outer.vehicleService.getActiveVehicle().vin);
        CustomDialog customdialog = new CustomDialog(outer.getActivity());
        customdialog.configureWithMessage(CustomDialog.State.SUCCESS, "Reminder created!").showAutoDismiss(2000);
    }
}
