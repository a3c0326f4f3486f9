/*
 * Recursively copies a directory tree into a target directory, skipping top-level sub directories
 * whose names start with any given prefix. copyDirectory checks the source and prepares the
 * target, then copyFiles walks the listing depth first, creating each sub directory and copying
 * each regular file through NIO file channels. An IOException from a file copy propagates and
 * stops the walk, and files already copied stay in place.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CopyDirectoryUtil {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * @param from      source directory
     * @param to        target directory
     * @param fileNames name prefixes (String.startsWith()) of top level sub directories which are
     *                  not copied; files are always copied
     * @throws IOException if copying a file fails
     */
    public static void copyDirectory(final File from, final File to, final List<String> fileNames) throws
        IOException {
        logger.info("CopyDirectoryUtil#copy: " + from.getAbsolutePath() + " to " +
            to.getAbsolutePath());
        // A missing source, or a source that is a plain file, is a no-op rather than an error.
        if (!from.exists()) {
            logger.info("CopyDirectoryUtil#copy: " + from.getAbsolutePath() + " does not exist. " +
                "Nothing to do.");
            return;
        }
        if (from.isFile()) {
            logger.info("CopyDirectoryUtil#copy: " + from.getAbsolutePath() + " is file. Nothing " +
                "to do.");
            return;
        }
        // The result of mkdirs is not checked. If the target still is not a directory, for example
        // because it exists as a plain file, the isDirectory check below skips the copy without an
        // exception.
        if (!to.exists()) {
            to.mkdirs();
        }
        if (to.isDirectory()) {
            copyFiles(from.listFiles(), to, fileNames);
        }
    }

    private static void copyFiles(final File[] filesToCopy, final File outDir, final List<String>
        allowedFilePrefixes) throws IOException {
        // listFiles returns null on an I/O error or for a non-directory, and that is treated as
        // nothing to copy.
        if (filesToCopy != null) {
            for (final File file : filesToCopy) {
                // files are always copied, directories only if no prefix matches their name
                boolean allowed = true;
                // Example: with prefixes ["cache"], a top-level directory "cache_old" is skipped,
                // while a file "cache.txt" is still copied.
                if (!file.isFile()) {
                    for (final String prefix : allowedFilePrefixes) {
                        if (file.getName().startsWith(prefix)) {
                            allowed = false;
                            break;
                        }
                    }
                }
                if (allowed) {
                    // Nested levels get an empty prefix list, so exclusion only applies at the top
                    // level; "a/cache_old" is still copied.
                    final ArrayList<String> emptyFileNameList = new ArrayList<>();
                    if (file.isDirectory()) {
                        final File subDir = new File(outDir, file.getName());
                        logger.info("CopyDirectoryUtil#createSubDirectory " + subDir.getAbsolutePath());
                        // The result of mkdir is ignored. An existing target sub directory is
                        // reused, and files in it are overwritten because FileOutputStream
                        // truncates them.
                        subDir.mkdir();
                        copyFiles(file.listFiles(), subDir, emptyFileNameList);
                    } else {
                        final File outFile = new File(outDir, file.getName());
                        logger.info("ENTER CopyDirectoryUtil#copySingleFile: " + file.getAbsolutePath() +
                            " to " + outFile.getAbsolutePath());
                        if (!outFile.exists()) {
                            outFile.createNewFile();
                        }
                        FileChannel inChannel = null;
                        FileChannel outChannel = null;

                        try {
                            inChannel = new FileInputStream(file).getChannel();
                            outChannel = new FileOutputStream(outFile).getChannel();
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        } finally {
                            // Both channels are closed even when opening the output or the
                            // transfer fails. Close errors are logged, not thrown, so they never
                            // replace the copy exception.
                            closeQuietly(inChannel);
                            closeQuietly(outChannel);
                        }
                        logger.info("LEAVE CopyDirectoryUtil#copySingleFile: " + file.getAbsolutePath()
                            + " copied.");
                    }
                }
            }
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                logger.error("CopyDirectoryUtil#saveClose Error while closing ", e);
            }
        }
    }
}
