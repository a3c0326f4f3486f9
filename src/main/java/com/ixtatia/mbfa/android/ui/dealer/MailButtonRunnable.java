/*
 * Enables the mail button and attaches its click listener; the runnable keeps the fragment and
 * dealer so that the listener chain can read the dealer's mail when the button is tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

final class MailButtonRunnable implements Runnable {

    final DealerDetailFragment fragment;
    final DealerWidgetVO dealer;

    MailButtonRunnable(final DealerDetailFragment pFragment, final DealerWidgetVO pDealer) {
        fragment = pFragment;
        dealer = pDealer;
    }

    @Override
    public final void run() {
        fragment.mailButton.setEnabled(true);
        fragment.mailButton.setOnClickListener(new MailButtonClickListener(this));
    }
}
