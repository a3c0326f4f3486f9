/*
 * Holds a single public int constant and declares no methods.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class RawResources {
  public final static int auth_management_client_truststore_bks = 0x7f080000;
}
