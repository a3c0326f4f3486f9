/*
 * Integer resource ids passed to Context.getString to read the authentication settings. The
 * auth_management entries hold booleans parsed with Boolean.parseBoolean, HTTP timeouts parsed
 * with Integer.parseInt, a scope list and the token endpoint. The app_name and auth_code_collector
 * entries are not read by AuthComponentConfigurator.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public final class AuthManagementStringIds {

    public static final int app_name = 0x7f0903b0;
    public static final int auth_code_collector_activity = 0x7f0903b2;
    public static final int auth_code_collector_webview_authorizationUIStyleId = 0x7f0903b3;
    public static final int auth_code_collector_webview_authorizeURI = 0x7f0903b4;
    public static final int auth_code_collector_webview_ignoreSslErrors = 0x7f0903b5;
    public static final int auth_code_collector_webview_loadPageTimeout = 0x7f0903b6;
    public static final int auth_code_collector_webview_title = 0x7f0903b7;
    /**
     * Read in createOAuth2Config rather than in buildAuthenticationConfiguration.
     */
    public static final int auth_management_disableRefreshtoken = 0x7f0903b8;
    public static final int auth_management_enableOpenId = 0x7f0903b9;
    public static final int auth_management_enablePermissions = 0x7f0903ba;
    public static final int auth_management_http_connectionTimeout = 0x7f0903bb;
    public static final int auth_management_http_socketTimeout = 0x7f0903bc;
    public static final int auth_management_http_useRequestCompression = 0x7f0903bd;
    public static final int auth_management_http_useResponseCompression = 0x7f0903be;
    public static final int auth_management_persistCredentials = 0x7f0903bf;
    /**
     * Blank or comma-separated; see getScopes for how it is split.
     */
    public static final int auth_management_scopes = 0x7f0903c0;
    public static final int auth_management_tokenURI = 0x7f0903c1;
}
