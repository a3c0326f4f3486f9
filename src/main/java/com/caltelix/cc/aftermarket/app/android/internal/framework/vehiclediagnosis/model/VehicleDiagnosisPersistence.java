/*
 * Saves and restores a DeviceDiagnosisResult as encrypted JSON in a file, and finds cache files by
 * name pattern. load reads the whole file, decrypts it and parses it. store serialises the result,
 * encrypts it and hands the text to writeFile. I/O failures are logged and turned into an absent
 * result or a no-op instead of being thrown.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Encryptor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.ReaderUtils;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.VehicleDiagnosisJsonSupport;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VehicleDiagnosisPersistence {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    /**
     * FileReader throws FileNotFoundException, which is an IOException, so a missing or unreadable
     * file returns absent. Exceptions that are not IOException propagate to the caller.
     */
    public static Optional<DeviceDiagnosisResult> load(final File file, final Encryptor encryptor) {
        Optional<DeviceDiagnosisResult> vehicleDiagnosisModelOptional;
        try {
            String decrypted = encryptor.decrypt(ReaderUtils.readAll(new FileReader(file)));
            logger.debug("{}#load: readTextFileContent {} = {} chars", "VehicleDiagnosisPersistDataHelper", file.getAbsolutePath(),
                    decrypted.length());
            DeviceDiagnosisResult deviceDiagnosisResult = VehicleDiagnosisJsonSupport.fromJson(decrypted);
            vehicleDiagnosisModelOptional = Optional.of(deviceDiagnosisResult);
        } catch (IOException e) {
            logger.error("{}#load failed", "VehicleDiagnosisPersistDataHelper", e);
            vehicleDiagnosisModelOptional = AbsentOptional.absent();
        }

        return vehicleDiagnosisModelOptional;
    }

    /**
     * Callers cannot tell whether the write succeeded, because neither this method nor writeFile
     * rethrows.
     */
    public static void store(final DeviceDiagnosisResult deviceDiagnosisResult, final File file, final Encryptor encryptor) {
        try {
            String content = VehicleDiagnosisJsonSupport.toJson(deviceDiagnosisResult);
            String encrypted = encryptor.encrypt(content);
            writeFile(encrypted, file);
        } catch (IOException e) {
            logger.error("VehicleDiagnosisPersistDataHelper#store failed", e);
        }
    }

    public static void writeFile(final String content, final File file) {
        FileWriter fileWriter = null;
        try {
            // FileWriter without an append flag truncates an existing file, so each store replaces
            // the previous content.
            fileWriter = new FileWriter(file);
            logger.debug("{}#store: FileWriter.append {} = {} chars", "VehicleDiagnosisPersistDataHelper", file.getAbsolutePath(),
                    content.length());
            fileWriter.append(content);
            fileWriter.flush();
            fileWriter.close();
            logger.info("{}#store data to {}", "VehicleDiagnosisPersistDataHelper", file.getAbsolutePath());
        } catch (IOException e) {
            logger.error("VehicleDiagnosisPersistDataHelper#store failed", e);
        }
    }

    /**
     * String.matches needs the regex to match the whole file name. For example, "diag_.*" matches
     * "diag_1.json", but "diag" does not.
     */
    public static int countMatchingFiles(final File cacheDir, final String regex) {
        File[] filesArray = cacheDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.matches(regex);
            }
        });
        // listFiles returns null when cacheDir is not a directory or cannot be read, and that case
        // counts as zero.
        if (filesArray == null) {
            return 0;
        } else {
            return filesArray.length;
        }

    }

    public static Optional<File> findFirstMatchingFile(final File cacheDir, final String regex) {
        Optional<File> retval;
        File[] filesArray = cacheDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.matches(regex);
            }
        });
        if (filesArray != null && filesArray.length != 0) {
            // Names are compared as plain strings, so the lexicographically smallest name wins.
            // For example, between "r10" and "r2", "r10" is returned.
            Arrays.sort(filesArray, 0, filesArray.length, new Comparator<File>() {

                @Override
                public int compare(final File lhs, final File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            retval = Optional.of(filesArray[0]);
        } else {
            // The full directory listing is logged to show what was present when nothing matched;
            // a null listing is logged as an empty list.
            String[] array = cacheDir.list();
            if (array == null) {
                array = new String[0];
            }
            logger.info("{}#getFirstMatchingFile no matches for " + regex + " in " + cacheDir.getAbsolutePath() + " '" + Arrays.asList(array)
                    + "'", "VehicleDiagnosisPersistDataHelper");
            retval = AbsentOptional.absent();
        }
        return retval;
    }
}
