/*
 * Starts bulk creation of test events. On a tap it reads the active vehicle's VIN and the current
 * user's id, each null when absent, plus the configured event codes, and hands them to a new
 * CreateEventsTask, which inserts the events off the UI thread.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;

import java.util.List;

final class CreateEventsClickListener implements View.OnClickListener
{
    final TestDataEventFragment outer;

    CreateEventsClickListener(TestDataEventFragment testdataeventfragment)
    {
        outer = testdataeventfragment;
    }

    @Override
    public final void onClick(View view)
    {
        String s = outer.vehicleService.getActiveVehicle() != null ? outer.vehicleService.getActiveVehicle().vin : null;
        String s1 = outer.userService.getCurrentUser() != null ? outer.userService.getCurrentUser().id : null;
        List list = EventConfiguration.getEventCodes();
        (new CreateEventsTask(this, list, s, s1)).execute(new Void[0]);
    }
}
