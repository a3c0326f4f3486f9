/*
 * Drives the contextual action bar while trips are selected in the list. Each prepare reads the
 * adapter's selection count: delete shows for one or more trips, and merge starts hidden. For two
 * or more trips the info bar is shown, and the repository checks the selected keys for the active
 * VIN; MergeCheckResultAction handles the answer. Ending the mode resets the info bar and the
 * adapter.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.ChoiceItem;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The action mode of the trip list's selection: select all, delete or merge the selected trips. The info bar tells
 * why the selected trips cannot be merged.
 */
final class TripSelectionModeCallback implements ActionMode.Callback {
    final TripListFragment fragment;
    /**
     * Set in onCreateActionMode, which needs the fragment's view to exist; the other callbacks
     * rely on creation having run first.
     */
    ViewGroup infoBar;

    TripSelectionModeCallback(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.trip_edit_menu, menu);
        infoBar = (ViewGroup) fragment.getView().findViewById(R.id.infoBar);
        infoBar.setOnClickListener(new MergeInfoBarClickListener(this));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        final int selected = fragment.adapter.itemsByKey.size();
        menu.findItem(R.id.action_delete).setVisible(selected > 0);
        // Merge stays hidden until MergeCheckResultAction, given this menu and the info bar's
        // title view, decides; a selection of zero or one trip never starts the check.
        menu.findItem(R.id.menu_merge_trips).setVisible(false);
        if (selected > 1) {
            TripListFragment.access$7200(infoBar, true);
            fragment.tripRepository.checkMergePreconditions(fragment.vehicleService.getActiveVin(),
                    fragment.adapter.getKeys()).subscribe(new MergeCheckResultAction(this, menu,
                    (TextView) infoBar.findViewById(R.id.textInfoBarTitle)));
        } else {
            infoBar.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                new DeleteTripsTask(fragment.adapter, fragment.getActivity()).execute();
                break;
            case R.id.action_delete:
                final CustomDialog dialog = new CustomDialog(fragment.getActivity());
                // Deletion waits for an answer in a question dialog with a cancel button;
                // TripDeleteConfirmCallback receives it.
                dialog.listener = new TripDeleteConfirmCallback(this, dialog);
                dialog.showCancelButton = true;
                dialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.logBookTextDeleteTrips).show();
                break;
            case R.id.menu_merge_trips:
                // When toggleFlag with the hide-merge-dialog key returns true, the merge runs at
                // once; otherwise a multi-select dialog with one choice asks first, and
                // TripMergeConfirmCallback takes the result.
                if (fragment.appSettings.toggleFlag(R.string.prefkeyHideMergeDialog, false)) {
                    TripListFragment.access$10200(fragment);
                } else {
                    final Map<String, ChoiceItem> choices = new LinkedHashMap<>();
                    choices.put("KEY_CHOICE_HIDE_MERGE_DIALOG",
                            new ChoiceItem(fragment.getString(R.string.logBookTextHideMergeDialog)));
                    final CustomDialog mergeDialog = new CustomDialog(fragment.getActivity());
                    mergeDialog.showCancelButton = true;
                    mergeDialog.configureChoices(CustomDialog.State.MULTI_SELECT,
                            fragment.getString(R.string.logBookTextMergeTrips), choices, new TripMergeConfirmCallback(this)).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Hides the info bar, detaches the action mode from the adapter, then calls the adapter's
        // toggleCheckboxes.
        infoBar.setVisibility(View.GONE);
        fragment.adapter.setActionMode(null);
        fragment.adapter.toggleCheckboxes();
    }
}
