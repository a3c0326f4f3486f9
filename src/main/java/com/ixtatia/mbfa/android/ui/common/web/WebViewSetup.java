/*
 * Installs a WebViewClient on a web view and enables JavaScript. A flag selects either a
 * CertificateWebViewClient with a client-certificate config or a plain ErrorHandlingWebViewClient.
 * On both paths the given listener, which may be null, is stored in the client's public field
 * before the client is attached.
 */
package com.ixtatia.mbfa.android.ui.common.web;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.ui.common.web.certificate.CertificateWebViewClient;
import com.ixtatia.mbfa.android.ui.common.web.certificate.ClientCertificateWebView;
import com.ixtatia.mbfa.android.ui.common.web.certificate.SslContextFactory;

public final class WebViewSetup
{

    /**
     * True selects the certificate path and false the plain one; the listener is passed through
     * unchanged.
     */
    public static void configure(ClientCertificateWebView webview, PageEventListener pageEventListener, boolean sheCertSupport)
    {
        if (sheCertSupport)
        {
            configureWithClientCertificates(webview, pageEventListener);
        } else
        {
            configurePlain(webview, pageEventListener);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWithClientCertificates(ClientCertificateWebView webview, PageEventListener pageEventListener)
    {
        CertificateWebViewClient certificateWebViewClient = new CertificateWebViewClient();
        certificateWebViewClient.listener = pageEventListener;
        webview.setWebViewClient(certificateWebViewClient);
        // setCertificateConfig also builds an SSL context from the asset key store. Failures there
        // are caught inside ClientCertificateWebView, so configuration continues.
        webview.setCertificateConfig(SslContextFactory.createConfig(webview.getContext()));

        webview.getSettings().setJavaScriptEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configurePlain(WebView webview, PageEventListener pageEventListener)
    {
        ErrorHandlingWebViewClient webViewClient = new ErrorHandlingWebViewClient();
        webViewClient.listener = pageEventListener;
        webview.setWebViewClient(webViewClient);

        webview.getSettings().setJavaScriptEnabled(true);
    }
}
