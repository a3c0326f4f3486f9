/*
 * Reacts to a repeated cookie check. Each emitted item marks the check as passed on the fragment
 * and then requests the preferred dealer, while an error shows a connection error instead.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import rx.Subscriber;

final class CookieRetrySubscriber extends Subscriber<Object> {

    final CookieInvalidDialogCallback owner;

    CookieRetrySubscriber(final CookieInvalidDialogCallback pOwner) {
        super();
        owner = pOwner;
    }

    @Override
    public final void onCompleted() {
        // nothing to do on completion
    }

    @Override
    public final void onError(final Throwable e) {
        owner.fragment.showConnectionError();
    }

    @Override
    public final void onNext(final Object aObject) {
        // The passed state is recorded before the request, so it is already set when the request
        // and any later cookie state handling run.
        owner.fragment.markCookieCheckPassed();
        owner.fragment.requestPreferredDealer();
    }
}
