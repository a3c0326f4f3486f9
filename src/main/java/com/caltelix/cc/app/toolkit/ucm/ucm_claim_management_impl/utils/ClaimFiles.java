/*
 * Builds and creates the folders under the app's external export area that hold a claim's files,
 * and names the photos and voice memos stored there. Each claim gets a folder named by
 * sanitizeFileName(title), with "images" and "memos" subfolders beneath it. The path builders
 * rebuild the same root, folder and subfolder chain themselves, so a change to that layout has to
 * be made in each of them. Two helpers delete files: one removes a whole tree, the other removes
 * the first file in a list that exists.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils;

import android.content.Context;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public final class ClaimFiles {
    /**
     * Used for photo and memo names. "H" gives the hour without padding, so hour 9 yields one
     * digit while hour 14 yields two.
     */
    public static final String imageTimestampFormat = "yyyyMMdd_Hmmss";
    public static final String memosDirName = "memos" + File.separator;
    public static final String imagesDirName = "images" + File.separator;

    private ClaimFiles() {
    }

    /**
     * Every character outside a-z, A-Z, the umlaut letters, ß, digits, '.' and '-' becomes '-',
     * one for one. For example "Crash on A1 / Main" becomes "Crash-on-A1---Main". Runs of hyphens
     * are left as they are here; createZipArchive collapses them itself.
     */
    public static String sanitizeFileName(final String claimTitle) {
        return claimTitle.replaceAll("[^a-z\u00e4\u00fc\u00f6A-Z\u00c4\u00d6\u00dc0-9.\u00df-]", "-").replaceAll("_{2,}", "_");
    }

    public static void createClaimDir(final Context appContext,
                                      final String claimTitle) {
        File claimDir = new File(getClaimDirPath(appContext, claimTitle));
        claimDir.mkdirs();
    }

    public static String getClaimDirPath(final Context appContext,
                                         final String claimTitle) {
        final String claimDirName = sanitizeFileName(claimTitle);
        return ClaimFiles.getExportRootPath(appContext) + File.separator + claimDirName;
    }

    public static String getExportRootPath(final Context appContext) {
        // Android returns null when shared external storage is not available, and this method
        // passes that null on to its caller.
        final File external = appContext.getExternalFilesDir("export_data" + File.separator + "claim");

        return external != null ? external.getAbsolutePath() : null;
    }

    public static void createMemosDir(final Context appContext,
                                      final String claimTitle) {
        final String claimDirName = sanitizeFileName(claimTitle);
        final String claimDirPath = ClaimFiles.getExportRootPath(appContext);

        File memosDir = new File(claimDirPath + File.separator + claimDirName + File.separator + memosDirName);
        memosDir.mkdirs();
    }

    public static String getImagesDir(final Context appContext,
                                      final String claimTitle) {
        final String claimDirName = sanitizeFileName(claimTitle);

        // The result is root/claim/images/ with a trailing separator, and the folder is created
        // before the path is returned.
        String imagesPath = ClaimFiles.getExportRootPath(appContext) + File.separator + claimDirName + File.separator + imagesDirName;

        File imageDir = new File(imagesPath);
        imageDir.mkdirs();

        return imagesPath;
    }

    private static String createSubDir(final Context context,
                                       final String claimTitle,
                                       final String subDir) {
        String basePath = getImagesDir(context, claimTitle);

        if (basePath == null) {
            return null;
        }

        // The subfolder sits below the images folder. The returned path ends in a separator, so
        // buildPhotoPath can append a file name directly.
        String imagePath = basePath + File.separator + subDir + File.separator;
        File imageDir = new File(imagePath);
        imageDir.mkdirs();

        return imagePath;
    }

    public static String buildPhotoPath(final Context context,
                                        final String claimTitle,
                                        final Perspective perspective,
                                        final String subDir) {
        // With no perspective the name starts with "_", giving for example "_<timestamp>.jpg".
        String perspectiveName = "";
        if (perspective != null) {
            perspectiveName = perspective.getPerspective();
        }

        String timeStamp = new SimpleDateFormat(imageTimestampFormat).format(Calendar.getInstance().getTime());
        String folderPath = createSubDir(context, claimTitle, subDir);

        if (folderPath == null) {
            return null;
        }

        return folderPath + perspectiveName + "_" + timeStamp + ".jpg";
    }

    public static String buildMemoName() {
        return "memo_" + new SimpleDateFormat(imageTimestampFormat).format(Calendar.getInstance().getTime());
    }

    public static boolean deleteRecursively(final File target) {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        // Only the result of deleting the top-level target is returned; the children's results are
        // not checked.
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }

        return target.delete();
    }

    /**
     * Only the first file in list order that exists is deleted. The result is false when none of
     * the files exist or when that one delete fails.
     */
    public static boolean deleteFirstExisting(final List<File> filesToDelete) {
        boolean successfullyDeleted = false;

        for (File file : filesToDelete) {
            if (file.exists()) {
                successfullyDeleted = file.delete();
                break;
            }
        }

        return successfullyDeleted;
    }
}
