/*
 * Collects an authorization code by loading the provider's authorize URL in a WebView and watching
 * each page it starts. On resume it reads client id, scopes and redirect URI from the intent, and
 * the authorize URL, UI style, SSL and timeout settings from string resources. Before the first
 * load it clears session cookies and loads the built authorize URL. AuthorizationWebViewClient
 * passes every started URL to handleRedirectUrl, which ends the activity once a URL matching the
 * redirect URI carries a code or an error. Results go back as extras under the collector's keys,
 * with RESULT_OK or resultCodeError.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementStringIds;

/**
 * Embeds a WebView in the Android Activity to collect the AuthorizationCode. The user probably
 * has to authenticate himself/herself, to get the Authorization Code delegated.
 */
public class WebviewAuthorizationCodeActivity extends Activity {
    protected String clientId;
    protected String[] scopes;
    protected String redirectUri;
    protected String authorizeUri;
    protected String uiStyleId;
    public WebView webView;
    protected boolean ignoreSslErrors = false;
    /**
     * Page-load timeout in seconds; zero or less disables it in AuthorizationWebViewClient.
     */
    protected int loadPageTimeout = 0;

    private static final String clientIdParam = "client_id";
    private static final String redirectUriParam = "redirect_uri";
    private static final String responseTypeParam = "response_type";
    private static final String promptParam = "prompt";
    private static final String scopeParam = "scope";
    private static final String codeParam = "code";
    private static final String errorParam = "error";
    private static final String errorDescriptionParam = "error_description";
    private static final String applicationParam = "application";
    private static final String codeValue = "code";
    private static final String promptLogin = "login";
    /**
     * Action of every result intent; the intermediate activity reads only the extras.
     */
    public static final String resultIntentAction = WebviewAuthorizationCodeActivity.class.getName() + ".ResultIntent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        WebView wb = new WebView(this);

        wb.setLayoutParams(layoutParams);

        // Set up before setContentView so the client and settings are in place before the first
        // load in onResume.
        setupWebView(wb);

        setContentView(wb);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setupWebView(WebView webView){
        this.webView = webView;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(createWebViewClient());
        // lets disable the save password dialog
        if(Build.VERSION.SDK_INT<=18) {
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);
        }
    }

    /**
     * Subclasses may override this to supply another client; the built-in redirect and timeout
     * handling lives in AuthorizationWebViewClient.
     */
    public WebViewClient createWebViewClient(){
        return new AuthorizationWebViewClient(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // read intent extras
        loadIntentExtras();

        // read app configuration
        loadConfiguration();

        // make sure the user will not be logged in silently, unless a login is already in progress
        if (webView.getUrl() == null) {
            // getUrl() is null until the first load, so a later resume keeps the current page and
            // its cookies.
            clearSessionCookies();

            loadAuthorizationUrl();
        }
    }

    protected void loadIntentExtras() {
        Intent intent = getIntent();
        clientId = intent.getStringExtra(ActivityAuthorizationCodeCollector.clientIdExtra);
        scopes = intent.getStringArrayExtra(ActivityAuthorizationCodeCollector.scopesExtra);
        redirectUri = intent.getStringExtra(ActivityAuthorizationCodeCollector.redirectUriExtra);
    }

    protected void loadConfiguration(){
        authorizeUri = getString(AuthManagementStringIds.auth_code_collector_webview_authorizeURI);
        uiStyleId = getString(AuthManagementStringIds.auth_code_collector_webview_authorizationUIStyleId);
        // parseBoolean yields true only for 'true' in any case; any other text, including empty,
        // means false.
        ignoreSslErrors = Boolean.parseBoolean(getString(AuthManagementStringIds.auth_code_collector_webview_ignoreSslErrors));
        // parseInt throws NumberFormatException unless the resource is a whole number, as with ''
        // or '2.5'.
        loadPageTimeout = Integer.parseInt(getString(AuthManagementStringIds.auth_code_collector_webview_loadPageTimeout));
        setTitle(getString(AuthManagementStringIds.auth_code_collector_webview_title));
    }

    protected void clearSessionCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    public void loadAuthorizationUrl(){
        String authorizationUrl = buildAuthorizeUrl(clientId, redirectUri, authorizeUri, scopes, uiStyleId);
        webView.loadUrl(authorizationUrl);
    }

    public  String buildAuthorizeUrl(String clientId, String redirectUri, String authorizeUri, String[] scopes, String uiStyleId) {
        Uri.Builder builder=Uri.parse(authorizeUri).buildUpon();
        builder.appendQueryParameter(clientIdParam, clientId);
        builder.appendQueryParameter(redirectUriParam, redirectUri);
        builder.appendQueryParameter(responseTypeParam, codeValue);
        builder.appendQueryParameter(promptParam, promptLogin);
        // optional UI style id
        if (uiStyleId != null && !uiStyleId.equals("")){
            builder.appendQueryParameter(applicationParam,uiStyleId);
        }
        // TextUtils.join throws NullPointerException on a null array, so a scopes extra must be
        // present.
        builder.appendQueryParameter(scopeParam, TextUtils.join(" ",scopes));
        Uri authorizationUri=builder.build();
        return authorizationUri.toString();
    }

    private boolean matchesRedirectUri(Uri uri) {
        if (redirectUri == null) {
            return true;
        }
        Uri expected = Uri.parse(redirectUri);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String expectedPath = expected.getEncodedPath() == null ? "" : expected.getEncodedPath();
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(expected.getScheme())
                && uri.getEncodedAuthority() != null && uri.getEncodedAuthority().equalsIgnoreCase(expected.getEncodedAuthority())
                && path.equals(expectedPath);
    }

    /**
     * Sets only errorMessageExtra, so the collector's cause holds just this message and
     * fromOAuthError receives null.
     */
    protected void finishWithError(String errorMessage){
        Intent data=new Intent(resultIntentAction);

        data.putExtra(ActivityAuthorizationCodeCollector.errorMessageExtra, errorMessage);
        setResult(ActivityAuthorizationCodeCollector.resultCodeError,data);
        finish();
    }

    /**
     * Called from onPageStarted, so the check runs as soon as navigation to a URL begins.
     */
    protected void handleRedirectUrl(String url){
        if (url!=null) {
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter(codeParam);
            String error = uri.getQueryParameter(errorParam);
            String errorDescription = uri.getQueryParameter(errorDescriptionParam);

            // fall back to the alternative error parameters
            if (error==null || error.equals("")){
                error = uri.getQueryParameter(ActivityAuthorizationCodeCollector.oauthErrorCodeExtra);
                errorDescription = uri.getQueryParameter(ActivityAuthorizationCodeCollector.oauthErrorMsgExtra);
            }

            // A code or error on any URL other than the redirect URI is ignored, so pages at the
            // authorization server can carry such parameters without ending collection.
            if ((code!=null || error!=null) && matchesRedirectUri(uri)) {
                // we got the authorization code or an error, so stop loading
                webView.stopLoading();

                // deliver the result to the calling activity.
                Intent data=new Intent(resultIntentAction);

                data.putExtra(ActivityAuthorizationCodeCollector.authorizationCodeExtra, code);
                data.putExtra(ActivityAuthorizationCodeCollector.errorExtra, error);
                data.putExtra(ActivityAuthorizationCodeCollector.errorDescriptionExtra, errorDescription);
                // A code wins when both are present: the result is RESULT_OK with the error extras
                // still attached, and exchangeCode returns the code.
                if (code!=null){
                    setResult(Activity.RESULT_OK,data);
                }else {
                    setResult(ActivityAuthorizationCodeCollector.resultCodeError,data);
                }

                finish();
            }
        }
    }
}
