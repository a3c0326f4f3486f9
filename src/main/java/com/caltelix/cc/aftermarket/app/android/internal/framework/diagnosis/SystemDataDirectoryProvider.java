/*
 * Computes the File locations used for diagnosis data without creating anything on disk. Under the
 * app's internal files directory these are the install area, its incoming subfolder and the
 * runtime area. A runtime area of the same name sits under the app's external files directory.
 * Other classes read the public and package-private fields directly.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SystemDataDirectoryProvider {
    private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

    private final Context context;

    public final File installDirectory;
    private final File incomingDirectory;
    public final File runtimeDirectory;
    /**
     * Package-private and read by RuntimeDirectoryUtil as the source when copying old runtime
     * data.
     */
    final File externalRuntimeDirectory;

    public SystemDataDirectoryProvider(final Context context) {
        this.context = Validate.notNull(context);
        final String rootPath = this.context.getFilesDir().getPath();
        LOG.info("SystemDataDirectoryProvider#getSystemDataRootPath: " + rootPath);
        final String ROOT_INSTALL_DIR = "whisper_install_area";
        final String RUNTIME_AREA_DIR = "whisper_runtime_area";
        final String INCOMING_DIR = "incoming";
        final String installPath = FileUtils.joinPaths(rootPath, ROOT_INSTALL_DIR);
        installDirectory = new File(installPath);
        final String incomingDirName = FileUtils.joinPaths(rootPath, ROOT_INSTALL_DIR, INCOMING_DIR);
        incomingDirectory = new File(incomingDirName);
        final String runtimeDirName = FileUtils.joinPaths(rootPath, RUNTIME_AREA_DIR);
        runtimeDirectory = new File(runtimeDirName);
        File externalRootDirectory = this.context.getExternalFilesDir(null);

        // Fallback in case the context does not provide a path.
        if (externalRootDirectory == null) {
            LOG.warn("context.getExternalFilesDir(null) returns null");
            String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + this.context.getPackageName() + "/files";
            externalRootDirectory = new File(externalRootPath);
        }

        final String rootPathExternal = externalRootDirectory.getPath();
        // Only the File object is built here; RuntimeDirectoryUtil must cope with this directory
        // being absent.
        externalRuntimeDirectory = new File(rootPathExternal, RUNTIME_AREA_DIR);
    }
}
