/*
 * Handles the trip ids returned by a finished deletion. It closes the progress dialog, removes
 * each matching row from the trip adapter, ends selection mode and handles a list that is now
 * empty. It reaches the fragment through TripDeleteConfirmCallback and then that callback's
 * TripSelectionModeCallback.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;

import java.util.List;

final class DeletedTripsAction implements rx.functions.Action1 {
    final TripDeleteConfirmCallback outer;

    DeletedTripsAction(TripDeleteConfirmCallback outer) {
        this.outer = outer;
    }

    @Override
    public void call(Object deletedTripIds) {
        outer.dialog.dismiss();
        // Positions are scanned from last to first so that removing a row does not shift a
        // position still to be visited. For example, with items a, b, c and deleted ids a, c:
        // position 2 (c) is removed, position 1 (b) stays, then position 0 (a) is removed.
        removal:
        for (int currentItemPos = outer.outer.fragment.adapter.items.size() - 1; currentItemPos >= 0; currentItemPos--) {
            for (String currentDeletedTripId : (List<String>) deletedTripIds) {
                // a loading row ends the removal
                if (outer.outer.fragment.adapter.isLoadingPosition(currentItemPos)) {
                    // The labeled break ends the whole scan, not just the id loop, as soon as a
                    // loading row is reached.
                    break removal;
                }
                if (outer.outer.fragment.adapter.items.get(currentItemPos).id.equals(currentDeletedTripId)) {
                    // The key is removed while the position still points at this item. After the
                    // row is removed, the plain break moves on to the next position.
                    outer.outer.fragment.adapter.removeItemByKey(outer.outer.fragment.adapter.items.get(currentItemPos).id);
                    outer.outer.fragment.adapter.items.remove(currentItemPos);
                    outer.outer.fragment.adapter.notifyItemRemoved(currentItemPos);
                    outer.outer.fragment.adapter.notifyCountChanged();
                    break;
                }
            }
        }
        outer.outer.fragment.adapter.finishActionMode();
        // When the list is now empty, it shows the no-data message if drawerSelected is set.
        // Otherwise setupListeners starts a new load of all trips.
        if (outer.outer.fragment.adapter.getItemCount() == 0) {
            if (outer.outer.fragment.drawerSelected) {
                ViewStates.showListOrMessage(outer.outer.fragment.tripRecyclerView,
                        outer.outer.fragment.adapter.getItemCount(), outer.outer.fragment.noDataView, R.string.logBookNoData);
            } else {
                outer.outer.fragment.setupListeners();
            }
        }
    }
}
