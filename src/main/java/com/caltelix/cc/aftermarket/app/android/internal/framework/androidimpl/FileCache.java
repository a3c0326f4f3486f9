/*
 * Collects every file below a directory into a FileScan that sums their sizes. It then deletes
 * files oldest first by modification time until the scanned total has fallen to at most half its
 * starting value. The FileScan's totalSize is the shared state: scan adds to it and
 * deleteOldestFiles lowers it by each deleted file's length.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A directory of cached files, of which the oldest can be deleted.
 */
public final class FileCache {

    public static final Logger log = LoggerFactory.getLogger("carla-fw-general----");

    public final File directory;

    public FileCache(final File directory) {
        this.directory = directory;
    }

    /**
     * Adds the files below the given directory to the scan.
     */
    public final void scan(final File dir, final FileScan scan, final int depth) {
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is added.
        final File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are walked recursively; only plain files enter the scan.
                    scan(file, scan, depth + 1);
                } else {
                    scan.add(file);
                }
            }
        }
    }

    /**
     * Deletes the older half of the scanned files, oldest first.
     */
    public static void deleteOldestFiles(final FileScan scan) {
        // Sorting a copy leaves the scan's own list in the order it was found.
        final List<File> files = new ArrayList<File>(scan.files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(final File lhs, final File rhs) {
                return Long.valueOf(lhs.lastModified()).compareTo(Long.valueOf(rhs.lastModified()));
            }
        });
        // Example: a total of 100 bytes gives a limit of 50; with files of 30, 30 and 40 bytes
        // oldest first, the first two are deleted (100 to 70 to 40) and the loop stops before the
        // third.
        final long limit = scan.totalSize / 2;
        for (File file : files) {
            if (scan.totalSize <= limit) {
                break;
            }
            // The length is read before deleting because a deleted file reports 0.
            final long length = file.length();
            // A file that fails to delete leaves the total unchanged, and the loop goes on with
            // the next file.
            if (file.delete()) {
                scan.totalSize -= length;
                log.info("CacheCleaner.cleanupOldestFiles deleted {}", file.getName());
            }
        }
    }
}
