/*
 * Shows a Toast such as "42 Events" with the number of stored events for the current user's id,
 * which is null when no user is set. The duration 0 is Toast.LENGTH_SHORT.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;
import android.widget.Toast;

final class EventCountClickListener implements View.OnClickListener
{
    final TestDataEventFragment outer;

    EventCountClickListener(TestDataEventFragment testdataeventfragment)
    {
        outer = testdataeventfragment;
    }

    @Override
    public final void onClick(View view)
    {
        String s = outer.userService.getCurrentUser() != null ? outer.userService.getCurrentUser().id : null;
        Toast.makeText(outer.getActivity(), outer.eventStore.countEventsForUser(s) + " Events", 0).show();
    }
}
