/*
 * Answers the dialog shown when the cookie check fails. Confirming runs the cookie check again and
 * feeds its result to a retry subscriber, while cancelling goes straight to loading the assigned
 * dealer page.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

import rx.Observable;

final class CookieInvalidDialogCallback extends DialogCallback {

    final DealerDetailFragment fragment;

    CookieInvalidDialogCallback(final DealerDetailFragment pFragment) {
        super();
        fragment = pFragment;
    }

    @Override
    public final void onConfirmed() {
        // The observable is raw, so the subscriber takes plain Object items.
        final Observable retry = CookieCheckUtils.checkCookies(fragment.getActivity());
        retry.subscribe(new CookieRetrySubscriber(this));
    }

    @Override
    public final void onCancelled() {
        fragment.loadAssignedDealerPage();
    }
}
