/*
 * Holds fixed compile-time build constants, which Java inlines at each use site; DEBUG is false
 * and BUILD_TYPE is release.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

public final class ClaimManagementBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.caltelix.cc.app.toolkit.ucm.ucm_claim_management";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50600;
  public static final String VERSION_NAME = "0.5.6";
}
