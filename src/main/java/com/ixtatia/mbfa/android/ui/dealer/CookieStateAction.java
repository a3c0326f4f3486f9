/*
 * Branches on the result of a cookie check. A valid state goes on to request the preferred dealer,
 * and every other state dismisses the progress dialog and ends on a page.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils.CookieState;

import rx.functions.Action1;

final class CookieStateAction implements Action1<CookieState> {

    final DealerDetailFragment fragment;

    CookieStateAction(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void call(final CookieState pArgument) {
        new StringBuilder().append("DealerDetailFragment: cookie state=").append(pArgument.name());

        // VALID leaves the progress dialog open, since the preferred-dealer request follows.
        // INVALID shows the failure dialog only while no check has passed yet and otherwise falls
        // back to the assigned dealer page. Any other state also falls back to that page.
        if (pArgument == CookieState.VALID) {
            fragment.requestPreferredDealer();
        } else if (pArgument == CookieState.INVALID) {
            fragment.progressDialog.dismiss();

            if (fragment.cookieCheckPassed) {
                fragment.loadAssignedDealerPage();
            } else {
                fragment.createCookieCheckFailedDialog().show();
            }
        } else {
            fragment.progressDialog.dismiss();
            fragment.loadAssignedDealerPage();
        }
    }
}
