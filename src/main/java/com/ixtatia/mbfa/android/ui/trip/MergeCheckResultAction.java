/*
 * Applies the result of a merge check to the selection-mode UI. A mergeable result shows the merge
 * menu item and hides the info bar. Any other result hides the item, stores the reason in the
 * fragment's mergeInfo and shows the info bar in its error state.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.trip.MergeCheckResult;

final class MergeCheckResultAction implements rx.functions.Action1 {
    final TripSelectionModeCallback outer;
    final Menu menu;
    final TextView titleView;

    MergeCheckResultAction(TripSelectionModeCallback outer1, Menu menu, TextView textView) {
        outer = outer1;
        this.menu = menu;
        titleView = textView;
    }

    public void call(Object mergeCheckResult1) {
        MergeCheckResult mergeCheckResult = (MergeCheckResult) mergeCheckResult1;
        // If the menu, the info bar or the title view is missing, the result is dropped and
        // nothing changes.
        if (menu != null && outer.infoBar != null && titleView != null) {
            if (mergeCheckResult.mergeable) {
                menu.findItem(R.id.menu_merge_trips).setVisible(true);
                outer.infoBar.setVisibility(View.GONE);
            } else {
                titleView.setText(outer.fragment.getString(R.string.logBookTextErrorMerging));
                // MergeInfoBarClickListener reads mergeInfo later, when the user taps the info
                // bar.
                outer.fragment.mergeInfo = mergeCheckResult.resultMessage;
                menu.findItem(R.id.menu_merge_trips).setVisible(false);
                outer.infoBar.setVisibility(View.VISIBLE);
                // Passing false selects the error layout: the error title and icon are shown and
                // the round progress bar is hidden.
                TripListFragment.access$7200(outer.infoBar, false);
            }
        }
    }
}
