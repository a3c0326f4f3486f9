/*
 * Click listener that reads the emergency number from its fragment's commonEmergencyNumber string
 * resource and passes it, with the fragment's activity, to IntentUtils.callNumber on each click.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

/**
 * Opens the dialer on the emergency number configured in our resources.
 */
final class EmergencyCallClickListener implements View.OnClickListener {

    final BreakdownContentFragment fragment;

    EmergencyCallClickListener(final BreakdownContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        IntentUtils.callNumber(fragment.getActivity(), fragment.getString(R.string.commonEmergencyNumber));
    }

}
