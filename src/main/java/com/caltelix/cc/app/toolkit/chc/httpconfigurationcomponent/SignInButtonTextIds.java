/*
 * Holds int constants for sign-in button text variants under two name prefixes, each with dark and
 * light schemes in default, disabled, focused and pressed states, plus one plain entry for each
 * prefix and scheme.
 */
package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Every member is a static final int literal, so the compiler inlines these values into callers,
 * and changing one requires recompiling the classes that read it.
 */
public final class SignInButtonTextIds {

	/**
   	 * 2131755062
   	 */
	public static final int common_google_signin_btn_text_dark_default = 0x7f100036;
	
	/**
	 * From the first dark default entry through the last light pressed entry, each value is one
	 * above the one before; keep that order when editing the run.
	 */
	public static final int common_google_signin_btn_text_dark_disabled = 0x7f100037;
	
	public static final int common_google_signin_btn_text_dark_focused = 0x7f100038;
	
	public static final int common_google_signin_btn_text_dark_pressed = 0x7f100039;
	
	public static final int common_google_signin_btn_text_light_default = 0x7f10003a;

	public static final int common_google_signin_btn_text_light_disabled = 0x7f10003b;

	public static final int common_google_signin_btn_text_light_focused = 0x7f10003c;

	public static final int common_google_signin_btn_text_light_pressed = 0x7f10003d;

	public static final int common_plus_signin_btn_text_dark_default = 0x7f10003e;

	public static final int common_plus_signin_btn_text_dark_disabled = 0x7f10003f;

	public static final int common_plus_signin_btn_text_dark_focused = 0x7f100040;
	
	public static final int common_plus_signin_btn_text_dark_pressed = 0x7f100041;
	
	public static final int common_plus_signin_btn_text_light_default = 0x7f100042;
	
	public static final int common_plus_signin_btn_text_light_disabled = 0x7f100043;
	
	public static final int common_plus_signin_btn_text_light_focused = 0x7f100044;
	
	public static final int common_plus_signin_btn_text_light_pressed = 0x7f100045;
	
	/**
   	 * 2131755188
   	 */
	public static final int common_google_signin_btn_text_dark = 0x7f1000b4;
	
	/**
   	 * 2131755189
   	 */
	public static final int common_google_signin_btn_text_light = 0x7f1000b5;
	
	/**
   	 * 2131755190
   	 */
	public static final int common_plus_signin_btn_text_dark = 0x7f1000b6;
	
	/**
   	 * 2131755191
   	 */
	public static final int common_plus_signin_btn_text_light = 0x7f1000b7;
}
