/*
 * Holds four public int constants with acc_ names, with no methods or state; the fields hold fixed
 * int values only.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class IntegerResources {
  public final static int acc_connection_timeout = 0x7f0e0007;

  public final static int acc_download_interval_ms = 0x7f0e0008;

  public final static int acc_max_retry = 0x7f0e0009;

  public final static int acc_read_timeout = 0x7f0e000a;
}
