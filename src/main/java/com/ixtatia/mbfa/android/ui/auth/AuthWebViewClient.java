/*
 * Connects the toolkit's authorization web view client to the host activity's toolbar. Each page
 * start and finish is first handled by the toolkit base class and then passed to an
 * ErrorHandlingWebViewClient helper. The helper's listener hides the toolbar while a page loads
 * and fades it back in once the page has finished. Registration links and load errors are
 * deliberately ignored during authorization.
 */
package com.ixtatia.mbfa.android.ui.auth;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.web.ErrorHandlingWebViewClient;
import com.ixtatia.mbfa.android.ui.common.web.PageEventListener;

/**
 * The WebViewClient for the authorization process.
 */
final class AuthWebViewClient extends com.caltelix.cc.app.toolkit.caa.auth_management.view.AuthorizationWebViewClient {

    /**
     * The activity.
     */
    final MBFAWebviewAuthorizationCodeActivity activity;

    /**
     * Never installed on a WebView in this class; it only receives the page events this client
     * forwards to it.
     */
    private final ErrorHandlingWebViewClient webProgressHandler = new ErrorHandlingWebViewClient();

    /**
     * Instantiates a new web view client for MBFA.
     *
     * @param mbfawebviewauthorizationcodeactivity
     *            The MBFAWebviewAuthorizationCodeActivity to apply the web
     *            views to.
     */
    public AuthWebViewClient(MBFAWebviewAuthorizationCodeActivity mbfawebviewauthorizationcodeactivity) {
        super(mbfawebviewauthorizationcodeactivity);
        activity = mbfawebviewauthorizationcodeactivity;
        // The activity assigns toolbarView in onCreate only after setting up the web view, so both
        // callbacks must tolerate a null toolbar.
        webProgressHandler.listener = new PageEventListener() {
            @Override
            public void onPageStarted(WebView webView) {
                if (activity.toolbarView != null) {
                    if (!(activity.toolbarView.getVisibility() == View.GONE))
                        activity.toolbarView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView webView) {
                if (activity.toolbarView != null) {
                    // Only a hidden toolbar is shown and animated, so another finish event while
                    // it is already visible does not replay the fade.
                    if (!(activity.toolbarView.getVisibility() == View.VISIBLE)) {
                        activity.toolbarView.setVisibility(View.VISIBLE);
                        activity.toolbarView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fadeinanimation));
                    }
                }
            }

            // Empty because this flow does not react to registration URLs.
            @Override
            public void onRegisterUrlReceived(String url) {
            }

            // Empty because load errors do not change the toolbar.
            @Override
            public void onLoadError() {
            }
        };
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The base class runs first so the toolkit's own handling comes before the toolbar change.
        super.onPageFinished(webView, url);
        webProgressHandler.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Same order as onPageFinished: the toolkit handles the event before the helper hides the
        // toolbar.
        super.onPageStarted(webView, url, favicon);
        webProgressHandler.onPageStarted(webView, url, favicon);
    }
}
