/*
 * Prepares the internal runtime directory and may fill it from the older runtime directory on
 * external storage. createIfNotExists must run first, because copying is allowed only when the
 * internal directory already exists and holds no regular files outside a hidden directory. The
 * copy also needs read permission for external storage, and failures in creating or copying are
 * only logged, never thrown.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.CopyDirectoryUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RuntimeDirectoryUtil {


    private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

    public static void createIfNotExists(final SystemDataDirectoryProvider directoryProvider) {
        final String tag = "RuntimeDirectoryUtil#createIfNotExists";
        final String logPrefix = tag + " " + directoryProvider.runtimeDirectory.getPath() + ": ";
        if (!directoryProvider.runtimeDirectory.exists()) {
            // mkdir creates only the last path element, so it fails when the parent is missing;
            // that case is logged and not retried.
            if (!directoryProvider.runtimeDirectory.mkdir()) {
                LOG.error(logPrefix + "Could not create runtime directory.");
            } else {
                LOG.info(logPrefix + "Runtime directory created.");
            }
        } else {
            LOG.info(logPrefix + "Runtime directory already exists.");
        }
    }

    public static void copyOldRuntimeDirectoryIfAllowed(Context context, SystemDataDirectoryProvider systemDataDirectoryProvider) {
        boolean result = allowToCopyOldData(systemDataDirectoryProvider.runtimeDirectory);
        LOG.info("RuntimeDirectoryUtil#copyOldRuntimeDirectoryIfAllowed is allowed: " + result);
        if (result) {
            // Copies old files from the external storage into the internal runtime directory.
            if (hasStoragePermission(context)) {
                LOG.info("RuntimeDirectoryUtil#copyFilesFromOldRuntimeDirectory: Permission granted. Copying files.");
                try {
                    CopyDirectoryUtil.copyDirectory(
                            systemDataDirectoryProvider.externalRuntimeDirectory,
                            systemDataDirectoryProvider.runtimeDirectory,
                            Collections.singletonList("."));
                } catch (IOException e) {
                    LOG.error("RuntimeDirectoryUtil#copyDirectoryContent: Error", e);
                }
            } else {
                LOG.info("RuntimeDirectoryUtil#copyFilesFromOldRuntimeDirectory: No permission for accessing old runtime directory.");
            }
        }
    }

    /**
     * Returns false when the directory is missing or is not a directory. Otherwise entries are
     * checked in listFiles order, and a regular file (hidden ones included) or a visible directory
     * with any file anywhere below it blocks the copy. The first hidden directory stops the check
     * with true and leaves later entries unchecked. An empty runtime directory, or one holding
     * only empty folders, allows the copy.
     */
    private static boolean allowToCopyOldData(File runtimeDirectory) {
        boolean result = true;
        if (runtimeDirectory.exists() && runtimeDirectory.isDirectory()) {
            File[] files = runtimeDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory() || !file.getName().startsWith(".")) {
                        if (!containsOnlyDirectories(file)) {
                            result = false;
                            break;
                        }
                    } else {
                        // a hidden directory ends the check
                        break;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Recurses through subdirectories; a path that is not a regular file but cannot be listed, so
     * that listFiles gives null, counts as holding only directories.
     */
    private static boolean containsOnlyDirectories(File file) {
        boolean result = true;
        if (!file.isFile()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File fileInternal : files) {
                    if (!containsOnlyDirectories(fileInternal)) {
                        result = false;
                        break;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private static boolean hasStoragePermission(Context context) {
        boolean result = true;
        // Below Android 6.0 permissions are granted at install time, so only newer versions need
        // the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }
        return result;
    }
}
