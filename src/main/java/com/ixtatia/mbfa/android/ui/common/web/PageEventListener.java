/*
 * Callbacks through which ErrorHandlingWebViewClient reports page start, delayed page finish,
 * main-frame load errors and intercepted marker URLs.
 */
package com.ixtatia.mbfa.android.ui.common.web;

import android.webkit.WebView;

public interface PageEventListener
{
    void onPageStarted(WebView view);

    void onPageFinished(WebView view);

    void onLoadError();

    void onRegisterUrlReceived(String url);
}
