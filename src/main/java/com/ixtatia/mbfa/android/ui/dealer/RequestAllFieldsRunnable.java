/*
 * Wraps the handler call that requests every dealer field from the widget, so that it can be
 * scheduled as a Runnable.
 */
package com.ixtatia.mbfa.android.ui.dealer;

final class RequestAllFieldsRunnable implements Runnable {

    final DealerDetailFragment fragment;

    RequestAllFieldsRunnable(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void run() {
        fragment.javaScriptHandler.requestAllFields();
    }
}
