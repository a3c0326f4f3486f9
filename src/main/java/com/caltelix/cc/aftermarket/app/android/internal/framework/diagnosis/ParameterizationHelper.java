/*
 * Checks whether bundled diagnosis data is already deployed for the running app version. It also
 * copies the asset tree into the install directory that SystemDataDirectoryProvider chooses.
 * Deployment state lives in SettingsStore under the keys held by DiagnosisPreferences, and the
 * version compared is the package version code.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Arrays;

import com.caltelix.cc.aftermarket.app.android.framework.util.SettingsStore;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParameterizationHelper {

    public static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

    public final Context context;
    public final DiagnosisPreferences preferences;
    public final SystemDataDirectoryProvider directoryProvider;

    public ParameterizationHelper(final Context context, final SettingsStore settingsStore) {
        this.context = Validate.notNull(context);
        this.preferences = new DiagnosisPreferences(settingsStore);
        this.directoryProvider = new SystemDataDirectoryProvider(context);
    }

    public final boolean isDataDeployed() {
        final int deploymentVersion = getCurrentVersion();
        final boolean hasDeployedFlag = preferences.fileUtil.toggleFlag(DiagnosisPreferences.DEPLOYED_KEY,false);
        // The stored version defaults to -1 when unset. For example, with the flag true, a stored
        // 12 and a package version of 13 give false, while a stored 13 gives true.
        boolean hasCurrentVersion = hasDeployedFlag && preferences.fileUtil.getInt(DiagnosisPreferences.DEPLOYMENT_VERSION_KEY, -1) == deploymentVersion;
        boolean result = hasDeployedFlag && hasCurrentVersion;
        LOG.info("ParameterizationHelper#checkDiagnosisDataIsDeployed " + result);
        return result;
    }

    /**
     * Yields -1 when the package manager cannot find this package, after logging the error.
     */
    public final int getCurrentVersion() {
        final String packageName = context.getPackageName();
        int versionCode = -1;
        LOG.info("ParameterizationHelper#getCurrentVersion:  packageName " + packageName);

        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            LOG.info("ParameterizationHelper#getCurrentVersion: versionCode " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("ParameterizationHelper#getCurrentVersion: unable to determine version code",
                    e);
        }
        return versionCode;
    }

    /**
     * Walks the assets under the fixed root recursively. A path whose listing is empty is treated
     * as a file and copied to the same relative path under the install directory. Otherwise each
     * child name is joined to relativePath and handled the same way. An IOException from listing
     * or copying ends the walk and reaches the caller.
     */
    public final void deployAssets(final String relativePath) throws IOException {
        final String ROOT_ASSET_DIR = "whisper_parameterization";
        final String assetPath = FileUtils.joinPaths(ROOT_ASSET_DIR, relativePath);

        final String[] assets = context.getAssets().list(assetPath);
        LOG.info("assets=" + Arrays.asList(assets));

        if (assets.length == 0) {
            FileUtils.copyAsset(context.getAssets(), assetPath,
                    FileUtils.joinPaths(directoryProvider.installDirectory.getPath(), relativePath));
        } else {
            for (final String file : assets) {
                deployAssets(FileUtils.joinPaths(relativePath, file));
            }
        }
    }
}
