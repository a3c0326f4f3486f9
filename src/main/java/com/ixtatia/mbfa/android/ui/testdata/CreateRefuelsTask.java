/*
 * Inserts a batch of test refuels through RoboAsyncTask. onPreExecute shows a progress dialog,
 * call runs in the background and inserts the refuels, and onSuccess or onException dismisses that
 * dialog and shows an auto-dismissing success or error message. progressDialog is shared state
 * that onPreExecute sets and both end callbacks read, so they rely on it having run first.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import java.util.Date;

import roboguice.util.RoboAsyncTask;

final class CreateRefuelsTask extends RoboAsyncTask
{
    CustomDialog progressDialog;
    final CreateRefuelsClickListener outer;

    CreateRefuelsTask(CreateRefuelsClickListener createrefuelsclicklistener, Context context)
    {
        super(context);
        outer = createrefuelsclicklistener;
    }

    @Override
    public final Object call()
        throws Exception
    {
        int i = 0;
        long l1;
        // The active vehicle's id, or -1 when no vehicle is active.
        if(outer.outer.vehicleService.getActiveVehicle() != null)
            l1 = outer.outer.vehicleService.getActiveVehicle().id;
        else
            l1 = -1L;
        Date date = new Date();
        String latitudeText = outer.outer.getString(R.string.carlocatorDefaultLocationLatitude);
        String longitudeText = outer.outer.getString(R.string.carlocatorDefaultLocationLongitude);
        // The location comes from string resources; text that does not parse throws here and ends
        // in onException.
        Double latitude = Double.parseDouble(latitudeText);
        Double longitude = Double.parseDouble(longitudeText);
        long time = date.getTime();
        // the shared refuel date moves one day back for every fifth of 100 steps
        for(int j = 0; j < 100; j++)
        {
            if(j >= 5 && j % 5 == 0)
                time -= 0x5265c00L;
        }
        // A count that is not a number throws NumberFormatException here, which RoboAsyncTask
        // passes to onException.
        int count = Integer.parseInt(outer.outer.refuelCountEdit.getText().toString());
        for(; i < count; i++)
        {
            RefuelVO refuelvo = new RefuelVO(l1, new Date(time), outer.outer.settings.getCurrency());
            // Each notice records its loop index, for example "number: 0" for the first refuel.
            refuelvo.notice = "number: " + i;
            refuelvo.latitude = latitude;
            refuelvo.longitude = longitude;
            refuelvo.mileage = System.currentTimeMillis();
            outer.outer.refuelService.insertRefuel(refuelvo);
        }
        return null;
    }

    @Override
    protected final void onSuccess(Object obj)
        throws Exception
    {
        super.onSuccess((Void)obj);
        progressDialog.dismiss();
        CustomDialog customdialog = new CustomDialog(outer.outer.getActivity());
        customdialog.configureWithMessage(CustomDialog.State.SUCCESS, outer.outer.getString(R.string.testRefuelTextDialogRefuelsCreated)).showAutoDismiss(2000);
    }

    @Override
    protected final void onPreExecute()
        throws Exception
    {
        super.onPreExecute();
        progressDialog = (new CustomDialog(outer.outer.getActivity())).configureWithMessage(CustomDialog.State.PROGRESS, outer.outer.getString(R.string.testRefuelTextDialogCreateRefuel)).show();
    }

    @Override
    protected final void onException(Exception exception)
        throws RuntimeException
    {
        super.onException(exception);
        progressDialog.dismiss();
        CustomDialog customdialog = new CustomDialog(outer.outer.getActivity());
        customdialog.configureWithMessage(CustomDialog.State.ERROR, outer.outer.getString(R.string.testRefuelTextDialogRefuelsError)).showAutoDismiss(2000);
    }
}
