/*
 * Applies one data change event to the trip list on the main thread. A creation is skipped while
 * the search view is open.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;

final class TripDataUpdateRunnable implements Runnable {
    final TripDataObserver outer;
    final Object data;

    TripDataUpdateRunnable(TripDataObserver outer1, Object obj) {
        outer = outer1;
        data = obj;
    }

    public void run() {
        // While search is visible, the list holds search results, so a newly created trip is not
        // inserted. Updates and other changes still go through.
        if (outer.outer.searchVisible && DataChangedEventVO.Change.create.equals(((DataChangedEventVO) data).change)) {
            final String msg = "search view is visible, do not update the list with change=" + data;
        } else {
            // drawerSelected is passed along so that ViewStates can choose how an emptied list is
            // presented.
            ViewStates.onDataChanged(outer.outer.tripRecyclerView, outer.outer.adapter, outer.outer.noDataView,
                    (DataChangedEventVO) data, outer.outer.drawerSelected);
        }
    }
}
