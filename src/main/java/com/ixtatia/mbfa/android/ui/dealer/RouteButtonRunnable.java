/*
 * Enables the route button and attaches its click listener; the runnable keeps the fragment and
 * dealer so that the listener chain can read the dealer's coordinates when the button is tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

final class RouteButtonRunnable implements Runnable {

    final DealerDetailFragment fragment;
    final DealerWidgetVO dealer;

    RouteButtonRunnable(final DealerDetailFragment pFragment, final DealerWidgetVO pDealer) {
        fragment = pFragment;
        dealer = pDealer;
    }

    @Override
    public final void run() {
        fragment.routeButton.setEnabled(true);
        fragment.routeButton.setOnClickListener(new RouteButtonClickListener(this));
    }
}
