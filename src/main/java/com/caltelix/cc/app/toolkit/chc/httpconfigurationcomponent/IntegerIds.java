package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Integers referenced by ids in this bundle.
 */
public final class IntegerIds {
  /** 2131623959 */
  public static final int google_play_services_version = 0x7f0e0017;
}
