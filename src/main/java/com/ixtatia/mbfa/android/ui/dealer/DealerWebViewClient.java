/*
 * Keeps link navigation out of the dealer web view by opening each requested URL in an external
 * browser, and makes the web view visible once a page has finished loading.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

final class DealerWebViewClient extends WebViewClient {

    final DealerDetailFragment fragment;
    final WebView webView;

    DealerWebViewClient(final DealerDetailFragment pFragment, final WebView pWebView) {
        super();
        fragment = pFragment;
        webView = pWebView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        IntentUtils.openInBrowser(fragment.getActivity(), url);
        // Returning true tells the WebView that the load was handled, so it does not navigate
        // itself.
        return true;
    }

    @Override
    public final void onPageFinished(final WebView aView, final String aUrl) {
        super.onPageFinished(aView, aUrl);
        webView.setVisibility(View.VISIBLE);
    }

}
