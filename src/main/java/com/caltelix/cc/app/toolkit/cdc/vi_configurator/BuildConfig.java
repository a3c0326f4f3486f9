package com.caltelix.cc.app.toolkit.cdc.vi_configurator;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.caltelix.cc.app.toolkit.cdc.vi_configurator";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7000;
    public static final String VERSION_NAME = "0.70.0-RELEASE";
}
