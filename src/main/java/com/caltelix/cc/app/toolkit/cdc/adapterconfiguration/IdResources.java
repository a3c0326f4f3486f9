/*
 * Holds seventeen public static final int constants and no methods or state, so other code can
 * refer to each value by its field name instead of repeating the number.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class IdResources {
  /**
   * Each field here is a compile-time constant, so its value is copied into every class that uses
   * it; changing a number means rebuilding those classes too, or they keep the old one.
   */
  public final static int acc_endpoint_uri = 0x7f0903af;

  public final static int app_name = 0x7f0903b0;

  public final static int auth_code_collector_activity = 0x7f0903b2;

  public final static int auth_code_collector_webview_authorizeURI = 0x7f0903b4;

  public final static int auth_code_collector_webview_ignoreSslErrors = 0x7f0903b5;

  public final static int auth_code_collector_webview_loadPageTimeout = 0x7f0903b6;

  public final static int auth_code_collector_webview_title = 0x7f0903b7;

  public final static int auth_management_disableRefreshtoken = 0x7f0903b8;

  public final static int auth_management_enableOpenId = 0x7f0903b9;

  public final static int auth_management_enablePermissions = 0x7f0903ba;

  public final static int auth_management_http_connectionTimeout = 0x7f0903bb;

  public final static int auth_management_http_socketTimeout = 0x7f0903bc;

  public final static int auth_management_http_useRequestCompression = 0x7f0903bd;

  public final static int auth_management_http_useResponseCompression = 0x7f0903be;

  public final static int auth_management_persistCredentials = 0x7f0903bf;

  public final static int auth_management_scopes = 0x7f0903c0;

  public final static int auth_management_tokenURI = 0x7f0903c1;
}
