/*
 * Receives the address picked in the mail chooser and starts a mail intent with it, reaching the
 * activity through the listener and runnable that created this callback.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

final class MailContactCallback implements ContactCallback {

    final MailButtonClickListener owner;

    MailContactCallback(final MailButtonClickListener pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onContactSelected(final String pAddress) {
        IntentUtils.sendEmail(owner.owner.fragment.getActivity(), pAddress);
    }
}
