/*
 * Static file helpers: recursive deletion, copying an Android asset to a file path, single-file
 * deletion with logging, creating a named sub directory returned as an Optional, and joining path
 * segments. Failures show up as logs, boolean results or an absent Optional; no public helper
 * declares a checked exception.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtils {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-general----");

    /**
     * deletes the provided file, or the provided folder with all its contents, in any case - use
     * with care
     *
     * @param file the file or folder to delete
     */
    public static void deleteRecursively(final File file) {
        // Children are deleted first because File.delete only removes empty directories. If a
        // child fails to delete, the parent's delete also fails, and that is only logged.
        if (file.isDirectory()) {
            for (final File c : file.listFiles()) {
                deleteRecursively(c);
            }
        }
        logger.info("about to delete: " + file.toString());
        final boolean delete = file.delete();
        logger.info("delete result: " + delete);

    }

    public static void copyAsset(final AssetManager assets, final String assetFile,
                                 final String filePath) {
        logger.info("about to copy asset File " + assetFile + " to " + filePath);
        final File out = new File(filePath);
        // Parent directories are created first because FileOutputStream cannot create them. The
        // copy result is only logged, so callers cannot tell whether the copy succeeded.
        out.getParentFile().mkdirs();
        final boolean copy = copyAssetStream(assets, assetFile, out);
        logger.info("copy result: " + copy);
    }

    private static boolean copyAssetStream(final AssetManager assets, final String assetFile, final File
        out) {
        InputStream in = null;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            in = assets.open(assetFile);
            final byte[] buffer = new byte[16 * 1024];
            // read returns -1 only at end of stream. Each pass writes just the number of bytes
            // actually read, which can be less than the 16 KiB buffer.
            int length = in.read(buffer);
            while (length != -1) {
                os.write(buffer, 0, length);
                length = in.read(buffer);
            }
            os.flush();
            return true;
        } catch (final IOException e) {
            logger.error("while copying asset file", e);
            return false;
        } finally {
            // Closing in finally covers both the success path and the IOException path. A close
            // failure is logged and does not change the returned flag.
            closeQuietly(os);
            closeQuietly(in);
        }

    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                logger.error("while copying asset file", e);
            }
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded. A missing file gives
     * false with a warning, not an error.
     */
    public static boolean deleteFile(final File file) {
        final boolean deleted;
        if (!file.exists()) {
            logger.warn("{}#delete: file not exists " + getCanonicalPathOrAbsolute(file));
            deleted = false;
        } else {
            deleted = file.delete();
            if (!deleted) {
                logger.error("{}r#delete failed for " + getCanonicalPathOrAbsolute(file));
            }
        }
        return deleted;
    }

    private static String getCanonicalPathOrAbsolute(final File file) {
        final String value;
        try {
            value = file.getCanonicalPath();
        } catch (final IOException e) {
            return file.getAbsolutePath();
        }
        return value;
    }

    public static Optional<File> makeDirectoryIfNotExist(final File parentDir, final String name) {
        final Optional<File> fileOptional;
        // StringUtils.isBlank treats null, empty and whitespace-only names alike, so none of them
        // creates a directory.
        if (StringUtils.isBlank(name)) {
            logger.info("FileUtils#makeDirectoryIfNotExist: name is blank");
            fileOptional = AbsentOptional.absent();
        } else {
            final File file = new File(parentDir, name);
            // mkdirs runs only when nothing exists at the path yet. The inner checks then tell an
            // existing plain file (absent) from a directory (present).
            if (file.exists() || file.mkdirs()) {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        fileOptional = Optional.of(file);
                    } else {
                        logger.info("FileUtils#makeDirectoryIfNotExist: dir" + file.getAbsolutePath() +
                            " is not a directory");
                        fileOptional = AbsentOptional.absent();
                    }
                } else {
                    logger.info("FileUtils#makeDirectoryIfNotExist: dir " + file.getAbsolutePath() +
                        " not exists");
                    fileOptional = AbsentOptional.absent();
                }

            } else {
                final String parentPath = getCanonicalPathOrAbsolute(parentDir);
                logger.info("FileUtils#makeDirectoryIfNotExist: mkdir " + name + " in parentDir " + parentPath +
                    " failed");
                fileOptional = AbsentOptional.absent();
            }
        }
        return fileOptional;
    }

    /**
     * Null or empty parts are skipped without adding a separator. With "/" as separator, ("a", "",
     * "b") gives "a/b" and ("", "a") gives "a", with no leading separator. Parts are not trimmed,
     * so ("a/", "b") gives "a//b".
     */
    public static String joinPaths(final String... parts) {
        final StringBuilder sb = new StringBuilder();
        String separator = "";
        for (final String text : parts) {
            if (!TextUtils.isEmpty(text)) {
                sb.append(separator).append(text);
                separator = File.separator;
            }
        }
        return sb.toString();
    }

}
