package com.ixtatia.mbfa.android.ui.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.AppStateDetector.ActivityType;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This activity gets called when a authorization process is called. It shows
 * the MBFA-Server authentication web view.
 */
public class MBFAWebviewAuthorizationCodeActivity extends WebviewAuthorizationCodeActivity {

    /**
     * The toolbar view.
     */
    View toolbarView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.clearCache(true);
        setupWebView(webview);
        this.toolbarView = this.findViewById(R.id.toolbar);
        Button btnAbort = (Button) this.findViewById(R.id.toolbar_button_abort);
        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MBFAWebviewAuthorizationCodeActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Creates the web view client used for the authorization process.
     * 
     * @return The Authorization WebViewClient to use
     */
    @Override
    public WebViewClient createWebViewClient() {
        return new AuthWebViewClient(this);
    }

    @Override
    public String buildAuthorizeUrl(final String clientId, final String baseServerUrl, final String callbackURL,
            final String[] scopes, final String state) {
        // Reduce the configured base server URL to protocol and host
        String baseUrl = getString(R.string.envBaseServerUrl);
        try {
            URL url = new URL(baseUrl);
            baseUrl = url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            // Ignore
        }
        String authorizationUrl = super.buildAuthorizeUrl(clientId, baseServerUrl, BackendUtils.joinPath(baseUrl, callbackURL), scopes, null);
        return authorizationUrl;
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void clearSessionCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        super.clearSessionCookies();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        // Track the activity start
        AppStateDetector.onActivityResumed(this, ActivityType.LOGIN);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Track the activity stop
        AppStateDetector.onActivityPaused(this, ActivityType.LOGIN);
        super.onPause();
    }
}
