/*
 * Static helpers for file handling: checking whether external storage is mounted, deleting and
 * copying single files, packing a list of files into a zip in the app's export folder, and turning
 * null into an empty string. The path-based delete hands off to the File overload after a null
 * check. The copy and zip methods catch their exceptions and report failure as false or null
 * instead.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.os.Environment;

import com.ixtatia.mbfa.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
     * returns false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Delete a file from the system
     *
     * @param path for the file
     * @return true if deleted, else false
     */
    public static boolean deleteFile(String path) {
        // A null path returns false instead of building a File.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return deleteFile(file);
    }

    /**
     * Delete a file from the system
     *
     * @param file for the file
     * @return true if deleted, else false
     */
    public static boolean deleteFile(File file) {
        new StringBuilder().append("check delete file path=").append(file.getAbsolutePath());
        // A missing file returns false without trying to delete it, so false means either "not
        // there" or "delete failed".
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    public static boolean copyFile(String srcFilename, String dstFilename) {
        File srcFile = null;
        File dstFile = null;
        FileInputStream fileInputStream = null;
        FileChannel srcChannel = null;
        FileOutputStream fileOutputStream = null;
        FileChannel dstChannel = null;
        try {
            srcFile = new File(srcFilename);
            dstFile = new File(dstFilename);

            // canRead is already false for a missing file, so both cases return false before any
            // stream is opened.
            if (!srcFile.canRead() || !srcFile.exists()) {
                String.format("Could not copy file '%s', because it not exists!", srcFile);
                return false;
            }
            // create directories to dst file!
            final File parentFile = dstFile.getParentFile();
            // getParentFile is null for a bare name such as "out.txt", and then no folders are
            // created.
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            fileInputStream = new FileInputStream(srcFile);
            srcChannel = fileInputStream.getChannel();
            // FileOutputStream truncates an existing destination, so it gets overwritten.
            fileOutputStream = new FileOutputStream(dstFile);
            dstChannel = fileOutputStream.getChannel();
            // One call copies srcChannel.size() bytes into the destination, starting at position
            // 0.
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Each close has its own try so one failed close does not skip the others; close
            // errors are dropped and the value returned from try or catch stands.
            if (srcChannel != null) {
                try {
                    srcChannel.close();
                } catch (IOException e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (dstChannel != null) {
                try {
                    dstChannel.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File createZipFile(Context context, List<File> wstFiles, String zipFilename) {
        final byte[] buffer = new byte[1024];
        try {
            // App-specific external folder named by a string resource; null when external storage
            // is not available.
            File folder = context.getExternalFilesDir(context.getString(R.string.exportDirectoryName));
            if (folder == null) {
                return null;
            }
            File file = new File(folder.getAbsolutePath() + File.separator + zipFilename);

            FileOutputStream outputStream = new FileOutputStream(file);

            ZipOutputStream zos = new ZipOutputStream(outputStream);
            // Entries use the bare file name with no folders, so two inputs with the same name
            // make putNextEntry throw, which is caught below and returns null.
            for (File file2zip : wstFiles) {
                String fileName = file2zip.getName();
                FileInputStream in = new FileInputStream(file2zip);
                zos.putNextEntry(new ZipEntry(fileName));
                int len;
                // read returns -1 at end of file, which ends the 1 KB chunk loop.
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
                zos.closeEntry();
            }
            zos.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object nullToEmpty(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj;
    }
}
