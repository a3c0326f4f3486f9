package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Attributes referenced by ids in this bundle.
 */
public final class AttrIds {

  /** 2130772216 **/
  public static final int imageAspectRatio = 0x7f0100f8;

  /** 2130772215 **/
  public static final int imageAspectRatioAdjust = 0x7f0100f7;

  /** 2130772217 **/
  public static final int circleCrop = 0x7f0100f9;

  /**
   * 2130772272
   */
  public static final int buttonSize = 0x7f010130;

  /**
   * 2130772273
   */
  public static final int colorScheme = 0x7f010131;

  /**
   * 2130772274
   */
  public static final int scopeUris = 0x7f010132;
  
}
