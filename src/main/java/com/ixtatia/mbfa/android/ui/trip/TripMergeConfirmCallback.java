/*
 * Runs after the user confirms the merge dialog. It starts merging the selected trips, then stores
 * the hide-merge-dialog preference based on the dialog's checkboxes.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.widget.CheckBox;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.SelectionCallback;

import java.util.List;

final class TripMergeConfirmCallback extends SelectionCallback {
    final TripSelectionModeCallback outer;

    TripMergeConfirmCallback(TripSelectionModeCallback outer) {
        this.outer = outer;
    }

    /**
     * The merge starts before the preference is handled, and access$10200 skips it if a merge is
     * already running.
     */
    public void onSelectionConfirmed(List<CheckBox> checkBoxes) {
        //Do the merging of trips
        TripListFragment.access$10200(outer.fragment);

        // The flag is set to true only for a checked box tagged KEY_CHOICE_HIDE_MERGE_DIALOG.
        // Unchecked boxes leave it unchanged, and a null or empty list sets it to false.
        if (checkBoxes != null && !checkBoxes.isEmpty()) {
            for (CheckBox checkbox : checkBoxes) {
                if (checkbox.isChecked() && checkbox.getTag().equals("KEY_CHOICE_HIDE_MERGE_DIALOG")) {
                    outer.fragment.appSettings.setFlag(R.string.prefkeyHideMergeDialog, true);
                }
            }
        } else {
            outer.fragment.appSettings.setFlag(R.string.prefkeyHideMergeDialog, false);
        }
    }
}
