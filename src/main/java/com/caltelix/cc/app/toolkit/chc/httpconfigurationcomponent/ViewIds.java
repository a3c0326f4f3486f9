package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Ids referenced in this bundle.
 */
public final class ViewIds {
	
  /**2131820612,**/
  public static final int adjust_height = 0x7f110044;

  /**2131820613,**/
  public static final int adjust_width = 0x7f110045;

  /**
   * 2131820622
   */
  public static final int icon_only = 0x7f11004e;

  /**
   * 2131820623
   */
  public static final int standard = 0x7f11004f;

  /**
   * 2131820624
   */
  public static final int wide = 0x7f110050;

  /**
   * 2131820573
   */
  public static final int none = 0x7f11001d;
  
  /**
   * 2131820625
   */
  public static final int auto = 0x7f110051;

  /**
   * 2131820626
   */
  public static final int dark = 0x7f110052;

  /**
   * 2131820627
   */
  public static final int light = 0x7f110053;
}
