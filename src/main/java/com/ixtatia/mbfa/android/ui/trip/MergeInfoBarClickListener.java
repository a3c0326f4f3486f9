/*
 * When the merge info bar is tapped, it shows the message that the last failed merge check stored
 * in the fragment's mergeInfo, in a dialog titled with the merge error.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class MergeInfoBarClickListener implements View.OnClickListener {
    final TripSelectionModeCallback outer;

    MergeInfoBarClickListener(TripSelectionModeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        final CustomDialog dialog = new CustomDialog(outer.fragment.getActivity());
        // With the cancel button hidden, the dialog offers only its confirming action.
        dialog.showCancelButton = false;
        dialog.titleResId = R.string.logBookTextErrorMerging;
        dialog.configureWithMessage(CustomDialog.State.QUESTION, outer.fragment.mergeInfo);
        dialog.show();
    }
}
