package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files that a {@link FileCache} scan found, and their total size.
 */
public final class FileScan {

    final FileCache cache;
    final List<File> files = new ArrayList<File>();
    public long totalSize;

    public FileScan(final FileCache cache) {
        this.cache = cache;
    }

    final void add(final File file) {
        files.add(file);
        totalSize += file.length();
    }
}
