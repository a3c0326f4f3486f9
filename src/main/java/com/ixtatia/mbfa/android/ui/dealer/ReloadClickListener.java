/*
 * Reloads the dealer details with the fragment's own arguments when the reload view is tapped, so
 * the same request is made again.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    final DealerDetailFragment fragment;

    ReloadClickListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void onClick(final View pView) {
        fragment.loadDealerDetails(fragment.getArguments());
    }
}
