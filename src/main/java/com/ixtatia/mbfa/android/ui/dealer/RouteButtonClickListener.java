/*
 * Starts navigation to the dealer's position when the route button is tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

final class RouteButtonClickListener implements View.OnClickListener {

    final RouteButtonRunnable owner;

    RouteButtonClickListener(final RouteButtonRunnable pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onClick(final View pView) {
        // gpsY is passed before gpsX; parseDouble throws on null or on text that is not a number.
        IntentUtils.startNavigation(owner.fragment.getActivity(), Double.parseDouble(owner.dealer.gpsY), Double.parseDouble(owner.dealer.gpsX), null);
    }
}
