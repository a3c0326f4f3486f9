/*
 * Enables the call button and attaches its click listener; the runnable keeps the fragment and
 * dealer so that the listener chain can read the dealer's phone when the button is tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

final class CallButtonRunnable implements Runnable {

    final DealerDetailFragment fragment;
    final DealerWidgetVO dealer;

    CallButtonRunnable(final DealerDetailFragment pFragment, final DealerWidgetVO pDealer) {
        fragment = pFragment;
        dealer = pDealer;
    }

    @Override
    public final void run() {
        fragment.callButton.setEnabled(true);
        fragment.callButton.setOnClickListener(new CallButtonClickListener(this));
    }
}
