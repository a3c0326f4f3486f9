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

        if (pArgument == CookieState.VALID) {
            fragment.loadDealer();
        } else if (pArgument == CookieState.INVALID) {
            fragment.progressDialog.hide();

            if (fragment.cookieCheckPassed) {
                fragment.finishLoading();
            } else {
                fragment.getCookieDialog().show();
            }
        } else {
            fragment.progressDialog.hide();
            fragment.finishLoading();
        }
    }
}
