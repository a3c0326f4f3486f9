/*
 * Holds four public int constants; each field stores an int, not the string its name may suggest.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class StringResources {
  public final static int auth_management_scope_permission_mapping = 0x7f0f0000;

  public final static int chc_certificatePins = 0x7f0f0001;

  public final static int chc_cipherSuites = 0x7f0f0002;

  public final static int chc_tlsVersions = 0x7f0f0003;
}
