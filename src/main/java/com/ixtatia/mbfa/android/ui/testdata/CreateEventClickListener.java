/*
 * Handles a tap that records one test event on the UI thread and confirms it in a dialog. It reads
 * the active vehicle's VIN and the current user's id from the fragment's services, picks a random
 * code from EventConfiguration and stores the event. It then shows a success dialog, which
 * CreateEventDialogAction dismisses on confirm.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.domain.event.EventVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import java.util.Date;
import java.util.List;

final class CreateEventClickListener implements View.OnClickListener
{
    final TestDataEventFragment outer;

    CreateEventClickListener(TestDataEventFragment testdataeventfragment)
    {
        outer = testdataeventfragment;
    }

    @Override
    public final void onClick(View view)
    {
        long l = System.currentTimeMillis();
        // The VIN and the user id each fall back to null when no vehicle or user is set, and the
        // event is still created with them.
        String s = outer.vehicleService.getActiveVehicle() != null ? outer.vehicleService.getActiveVehicle().vin : null;
        String s1 = outer.userService.getCurrentUser() != null ? outer.userService.getCurrentUser().id : null;
        List list = EventConfiguration.getEventCodes();
        // Scaling Math.random() by the list size and truncating gives an index from 0 to size-1;
        // with 4 codes, 0.99 gives 3.96 and index 3. The code list must not be empty.
        int i = (int)((double)list.size() * Math.random());
        EventVO eventvo = new EventVO(new Date(l), (String)list.get(i), s, s1);
        outer.eventStore.createEvent(eventvo);
        CustomDialog customdialog = new CustomDialog(outer.getActivity());
        customdialog.listener = new CreateEventDialogAction(this, customdialog);
        customdialog.configureWithTitleRes(CustomDialog.State.SUCCESS, R.string.testEventTextDialogCreated);
        customdialog.show();
    }
}
