package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Drawables referenced by ids in this bundle.
 */
public final class DrawableIds {
	
  /**2130837633,**/
  public static final int common_full_open_on_phone = 0x7f020081;
  
  /**2130837635,**/
  public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020083;

  /**2130837636,**/
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f020084;

  /**2130837637,**/
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f020085;
  
  /**2130837638,**/
  public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020086;

  /**2130837639,**/
  public static final int common_google_signin_btn_icon_light = 0x7f020087;
  
  /**2130837640,**/
  public static final int common_google_signin_btn_icon_light_disabled = 0x7f020088;

  /**2130837641,**/
  public static final int common_google_signin_btn_icon_light_focused = 0x7f020089;

  /**2130837642,**/
  public static final int common_google_signin_btn_icon_light_normal = 0x7f02008a;
  
  /**2130837643,**/
  public static final int common_google_signin_btn_icon_light_pressed = 0x7f02008b;

  /**2130837644,**/
  public static final int common_google_signin_btn_text_dark = 0x7f02008c;
  
  /**2130837645,**/
  public static final int common_google_signin_btn_text_dark_disabled = 0x7f02008d;

  /**2130837646,**/
  public static final int common_google_signin_btn_text_dark_focused = 0x7f02008e;

  /**2130837647,**/
  public static final int common_google_signin_btn_text_dark_normal = 0x7f02008f;
  
  /**2130837648,**/
  public static final int common_google_signin_btn_text_dark_pressed = 0x7f020090;

  /**2130837649,**/
  public static final int common_google_signin_btn_text_light = 0x7f020091;
  
  /**2130837650,**/
  public static final int common_google_signin_btn_text_light_disabled = 0x7f020092;

  /**2130837651,**/
  public static final int common_google_signin_btn_text_light_focused = 0x7f020093;

  /**2130837652,**/
  public static final int common_google_signin_btn_text_light_normal = 0x7f020094;
  
  /**2130837653,**/
  public static final int common_google_signin_btn_text_light_pressed = 0x7f020095;

  /**2130837654,**/
  public static final int common_ic_googleplayservices = 0x7f020096;
  
  /**2130837655,**/
  public static final int common_plus_signin_btn_icon_dark = 0x7f020097;
  
  /**2130837656,**/
  public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020098;

  /**2130837657,**/
  public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020099;

  /**2130837658,**/
  public static final int common_plus_signin_btn_icon_dark_normal = 0x7f02009a;

  /**2130837659,**/
  public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f02009b;

  /**2130837660,**/
  public static final int common_plus_signin_btn_icon_light = 0x7f02009c;

  /**2130837661,**/
  public static final int common_plus_signin_btn_icon_light_disabled = 0x7f02009d;

  /**2130837662,**/
  public static final int common_plus_signin_btn_icon_light_focused = 0x7f02009e;

  /**2130837663,**/
  public static final int common_plus_signin_btn_icon_light_normal = 0x7f02009f;

  /**2130837664,**/
  public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200a0;

  /**2130837665,**/
  public static final int common_plus_signin_btn_text_dark = 0x7f0200a1;

  /**2130837666,**/
  public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200a2;

  /**2130837667,**/
  public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200a3;

  /**2130837668,**/
  public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200a4;

  /**2130837669,**/
  public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200a5;

  /**2130837670,**/
  public static final int common_plus_signin_btn_text_light = 0x7f0200a6;

  /**2130837671,**/
  public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200a7;

  /**2130837672,**/
  public static final int common_plus_signin_btn_text_light_focused = 0x7f0200a8;

  /**2130837673,**/
  public static final int common_plus_signin_btn_text_light_normal = 0x7f0200a9;

  /**2130837674,**/
  public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200aa;
  
  /**2130837634,**/
  public static final int common_google_signin_btn_icon_dark = 0x7f020082;
}
