/*
 * Builds one user-agent string at construction from the app's package version and the device build
 * fields, and exposes it as a final field. The version lookup goes through the package manager and
 * falls back to "UNKNOWN" instead of failing the constructor.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserAgentProvider {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-settings---");

    public final String userAgent;

    public UserAgentProvider(final Context context) {
        final String appVersion = getAppVersion(context);
        final String androidVersion = Build.VERSION.RELEASE;
        final String deviceName = Build.DEVICE;
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The result has the form CarlaAppVersion/<app version> Android/<release>
        // <manufacturer>/<device>/<model>, with single spaces between the three groups.
        this.userAgent = "CarlaAppVersion/" + appVersion + " " + "Android" + "/" + androidVersion + " " +
            manufacturer + "/" + deviceName + "/" + model;
    }

    private static String getAppVersion(final Context context) {
        String versionName;
        final PackageInfo pInfo;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            // Flag 0 requests no optional package details; only versionName is read.
            pInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            logger.warn("no android app version available");
            versionName = "UNKNOWN";
        }
        return versionName;
    }
}
