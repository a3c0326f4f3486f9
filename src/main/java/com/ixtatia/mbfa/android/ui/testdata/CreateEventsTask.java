/*
 * Inserts a batch of test events on a background thread while one shared dialog shows progress and
 * then success. onPreExecute reads the count from the fragment's edit field and shows the dialog
 * in progress state. doInBackground creates the events. onPostExecute reconfigures the same dialog
 * to success with CreatedEventDialogAction as its dismiss callback.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.AsyncTask;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.event.EventVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import java.util.Date;
import java.util.List;

final class CreateEventsTask extends AsyncTask
{
    private int eventCount;
    final CreateEventsClickListener outer;
    final List eventTypes;
    final String vehicleId;
    /**
     * Holds the value passed as the fourth constructor argument, which CreateEventsClickListener
     * fills with the current user's id.
     */
    final String otherVehicleId;
    final CustomDialog dialog;

    CreateEventsTask(CreateEventsClickListener createeventsclicklistener, List list, String s, String s1)
    {
        outer = createeventsclicklistener;
        eventTypes = list;
        vehicleId = s;
        otherVehicleId = s1;
        dialog = new CustomDialog(outer.outer.getActivity());
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        long l = System.currentTimeMillis();
        // With eventCount 12, items 0 to 4 use the start time, 5 to 9 one day earlier and 10 to 11
        // two days earlier; a count of zero or below creates nothing.
        for (int i = 0; i < eventCount; i++)
        {
            // every fifth event lies one more day in the past
            if (i >= 5 && i % 5 == 0)
            {
                l -= 0x5265c00L;
            }
            int j = (int)((double)eventTypes.size() * Math.random());
            EventVO eventvo = new EventVO(new Date(l), (String)eventTypes.get(j), vehicleId, otherVehicleId);
            outer.outer.eventStore.createEvent(eventvo);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Void)obj);
        dialog.listener = new CreatedEventDialogAction(this);
        dialog.configureWithTitleRes(CustomDialog.State.SUCCESS, R.string.testEventTextDialogCreated);
        dialog.show();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        try
        {

            // Read here on the UI thread before doInBackground runs, so the loop already sees the
            // count.
            eventCount = Integer.parseInt(outer.outer.eventCountEdit.getText().toString());

        }
        catch (NumberFormatException numberformatexception)
        {
            eventCount = 100;
        }
        dialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.testEventTextDialogCreate);
        dialog.show();
    }
}
