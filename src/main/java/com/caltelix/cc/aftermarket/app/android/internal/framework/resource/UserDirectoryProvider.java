/*
 * Maps a user name to its own directory under a root. Names with characters outside the base64
 * alphabets are logged but not rejected, and '+' and '/' are then rewritten so the name is safe as
 * a file name.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserDirectoryProvider {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-general----");

    public static Optional<File> getUserDirectory(final File root, final String name) {
        for (final char character : name.toCharArray()) {
            if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/-_="
                .indexOf(character) == -1) {
                logger.error("UserDirectoryProvider#checkBase64 char " + character + " of name " +
                    "+ " + name + "+ is not base64");
                break; // only the first non base64 character is logged
            }
        }
        // This converts standard base64 to its URL-safe form, so "ab+c/d=" becomes "ab-c_d=".
        // Without it, '/' would be read as a path separator and give nested directories.
        final String replacedName = name.replace('+', '-').replace('/', '_');
        return FileUtils.makeDirectoryIfNotExist(root, replacedName);

    }
}
