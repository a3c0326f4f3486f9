/*
 * Opens the dealer's website, as read from the widget data, in an external browser when the
 * website button is tapped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

final class WebsiteButtonClickListener implements View.OnClickListener {

    final WebsiteButtonRunnable owner;

    WebsiteButtonClickListener(final WebsiteButtonRunnable pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onClick(final View aV) {
        IntentUtils.openInBrowser(owner.fragment.getActivity(), owner.dealer.website);
    }
}
