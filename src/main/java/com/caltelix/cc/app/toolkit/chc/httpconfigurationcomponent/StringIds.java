package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Strings referenced by ids in this bundle.
 */
public final class StringIds {
	
  /** 2131296275 **/
  public static final int common_google_play_services_api_unavailable_text = 0x7f090013;

  /** 2131296276 **/
  public static final int common_google_play_services_enable_button = 0x7f090014;

  /** 2131296277 **/
  public static final int common_google_play_services_enable_text = 0x7f090015;

  /** 2131296278 **/
  public static final int common_google_play_services_enable_title = 0x7f090016;

  /** 2131296279 **/
  public static final int common_google_play_services_install_button = 0x7f090017;

  /** 2131296280 **/
  public static final int common_google_play_services_install_text_phone = 0x7f090018;

  /** 2131296281 **/
  public static final int common_google_play_services_install_text_tablet = 0x7f090019;

  /** 2131296282 **/
  public static final int common_google_play_services_install_title = 0x7f09001a;

  /** 2131296283 **/
  public static final int common_google_play_services_invalid_account_text = 0x7f09001b;

  /** 2131296284 **/
  public static final int common_google_play_services_invalid_account_title = 0x7f09001c;

  /** 2131296285 **/
  public static final int common_google_play_services_network_error_text = 0x7f09001d;

  /** 2131296286 **/
  public static final int common_google_play_services_network_error_title = 0x7f09001e;

  /** 2131296287 **/
  public static final int common_google_play_services_notification_ticker = 0x7f09001f;

  /** 2131296290 **/
  public static final int common_google_play_services_restricted_profile_text = 0x7f090022;

  /** 2131296291 **/
  public static final int common_google_play_services_restricted_profile_title = 0x7f090023;

  /** 2131296292 **/
  public static final int common_google_play_services_sign_in_failed_text = 0x7f090024;

  /** 2131296293 **/
  public static final int common_google_play_services_sign_in_failed_title = 0x7f090025;

  /** 2131296294 **/
  public static final int common_google_play_services_unknown_issue = 0x7f090026;

  /** 2131296295 **/
  public static final int common_google_play_services_unsupported_text = 0x7f090027;

  /** 2131296296 **/
  public static final int common_google_play_services_unsupported_title = 0x7f090028;

  /** 2131296297 **/
  public static final int common_google_play_services_update_button = 0x7f090029;

  /** 2131296298 **/
  public static final int common_google_play_services_update_text = 0x7f09002a;

  /** 2131296299 **/
  public static final int common_google_play_services_update_title = 0x7f09002b;

  /** 2131296300 **/
  public static final int common_google_play_services_updating_text = 0x7f09002c;

  /** 2131296301 **/
  public static final int common_google_play_services_updating_title = 0x7f09002d;

  /** 2131296302 **/
  public static final int common_google_play_services_wear_update_text = 0x7f09002e;

  /** 2131296303 **/
  public static final int common_open_on_phone = 0x7f09002f;

  /** 2131296304 **/
  public static final int common_signin_button_text = 0x7f090030;

  /** 2131296305 **/
  public static final int common_signin_button_text_long = 0x7f090031;
}
