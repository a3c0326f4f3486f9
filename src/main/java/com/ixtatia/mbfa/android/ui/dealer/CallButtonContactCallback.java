/*
 * Receives the number picked in the call chooser and starts the dialer with it, reaching the
 * activity through the listener and runnable that created this callback.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

final class CallButtonContactCallback implements ContactCallback {

    final CallButtonClickListener owner;

    CallButtonContactCallback(final CallButtonClickListener pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onContactSelected(final String aPhone) {
        IntentUtils.dial(owner.owner.fragment.getActivity(), aPhone);
    }
}
