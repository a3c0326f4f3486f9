/*
 * Loads the URL from the "webViewUrl" extra into a ClientCertificateWebView configured by
 * WebViewSetup. A boolean resource selects the certificate client or the plain client. When the
 * URL contains the fully qualified register link built by BackendUtils, a listener is attached
 * that opens LoginActivity when the page navigates to a marker URL. Other URLs get no listener.
 */
package com.ixtatia.mbfa.android.ui.common.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils.ResourceType;
import com.ixtatia.mbfa.android.ui.common.web.certificate.ClientCertificateWebView;

public class MBFAWebViewActivity extends TrackedActionBarActivity
{
    /**
     * True only when the requested URL contains the register link; it decides whether a listener
     * is passed to WebViewSetup.
     */
    private boolean redirectToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Precondition: the extra must be present, because the contains call below is made on this
        // value.
        String urlToLoad = getIntent().getStringExtra("webViewUrl");

        ClientCertificateWebView mWebView = (ClientCertificateWebView) findViewById(R.id.webview);

        String fullQualifiedDefaultUrl = BackendUtils.buildUrl(this,
                ResourceUtils.getResourceValue(this, ResourceType.STRING, "envLinkoutUrlRegister"));
        if (urlToLoad.contains(fullQualifiedDefaultUrl))
        {
            redirectToLogin = true;
        }
        // Selects between the client-certificate client and the plain client in WebViewSetup.
        boolean sheCertSupport = mWebView.getContext().getResources().getBoolean(R.bool.envDaimlerSHECertSupport);
        if (redirectToLogin)
        {
            WebViewSetup.configure(mWebView, new PageEventListener()
            {
                @Override
                public void onPageStarted(WebView view)
                {

                }

                @Override
                public void onPageFinished(WebView view)
                {

                }

                @Override
                public void onLoadError()
                {

                }

                @Override
                public void onRegisterUrlReceived(String url)
                {
                    Intent intent = new Intent(MBFAWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, sheCertSupport);
        } else
        {
            WebViewSetup.configure(mWebView, null, sheCertSupport);
        }
        mWebView.loadUrl(urlToLoad);
    }

}
