/*
 * Checks three signs of a rooted device and bundles the results into a ValidationSet. Each entry
 * carries a flag and a code string: "1" for test-keys build tags, "2" for a found su binary, and a
 * list of "3." codes for known su or Superuser file paths. Each check runs independently of the
 * others.
 */
package com.ixtatia.mbfa.android.application;

import android.os.Build;

import com.ixtatia.mbfa.android.domain.common.validation.ValidationEntry;
import com.ixtatia.mbfa.android.domain.common.validation.ValidationSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

public final class RootDetector {

    /**
     * Performs several root checks, each checking for a different typical indicator
     * to see if the device is rooted.
     *
     * @return Validation set of checks each pointing to the attack vector (buildTagCheck: 1, suBinaryCheck: 2, directoriesCheck: 3).
     */
    public static ValidationSet detectRoot() {
        return new ValidationSet(new ValidationEntry[]{ buildTagCheck(), checkSuBinary(), checkRootDirectories() });
    }

    private static ValidationEntry buildTagCheck() {
        String tags = Build.TAGS;
        // Null build tags count as not rooted.
        return new ValidationEntry((tags != null && tags.contains("test-keys")), "1");
    }

    /**
     * Checks if the "su" binary can be found.
     */
    private static ValidationEntry checkSuBinary() {
        Process process = null;
        try {
            // Runs which su, and any line of output counts as a hit. Any failure, including a
            // missing which binary, yields false.
            process = Runtime.getRuntime().exec(new String[]{ "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return new ValidationEntry(in.readLine() != null, "2");
        } catch (Throwable t) {
            return new ValidationEntry(false, "2");
        } finally {
            // Destroying the child process in finally releases it on every path, both success and
            // failure.
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static ValidationEntry checkRootDirectories() {
        StringBuilder rootCheckResults = new StringBuilder();
        final String[] rootCheckDirectories = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };
        boolean dirCheckResult = false;
        for (String path : rootCheckDirectories) {
            new StringBuilder("RootUtils: rootCheckDirectories# Check directory=\"").append(path).append("\".");
            if (new File(path).exists()) {
                if (rootCheckResults.length() == 0) {
                    rootCheckResults.append("3.");
                } else {
                    rootCheckResults.append(", 3.");
                }
                // Appends the path's index in the array. Finding /sbin/su and /system/xbin/su
                // therefore yields "3.1, 3.3".
                rootCheckResults.append(Arrays.asList(rootCheckDirectories).indexOf(path));
                dirCheckResult = true;
            }
        }
        // When no path exists, the flag is false and the code is an empty string.
        return new ValidationEntry(dirCheckResult, rootCheckResults.toString());
    }
}
