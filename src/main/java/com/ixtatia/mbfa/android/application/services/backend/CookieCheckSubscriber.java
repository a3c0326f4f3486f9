package com.ixtatia.mbfa.android.application.services.backend;

import rx.Subscriber;

/**
 * Subscriber of {@link CookieCheckUtils#checkCookies}: tells whether the cookie check passed.
 */
public abstract class CookieCheckSubscriber extends Subscriber<CookieCheckUtils.CookieState> {

    /**
     * @param passed true if the backend cookies are valid
     */
    public abstract void onNext(Boolean passed);

    @Override
    public final void onNext(CookieCheckUtils.CookieState state) {
        onNext(Boolean.valueOf(state == CookieCheckUtils.CookieState.VALID));
    }
}
