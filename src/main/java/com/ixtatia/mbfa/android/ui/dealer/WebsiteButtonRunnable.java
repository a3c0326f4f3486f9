/*
 * Enables the website button and attaches its click listener; the runnable keeps the fragment and
 * dealer so that the listener chain can read the dealer's website address when the button is
 * tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

final class WebsiteButtonRunnable implements Runnable {

    final DealerDetailFragment fragment;
    final DealerWidgetVO dealer;

    WebsiteButtonRunnable(final DealerDetailFragment pFragment, final DealerWidgetVO pDealer) {
        fragment = pFragment;
        dealer = pDealer;
    }

    @Override
    public final void run() {
        fragment.websiteButton.setEnabled(true);
        fragment.websiteButton.setOnClickListener(new WebsiteButtonClickListener(this));
    }
}
