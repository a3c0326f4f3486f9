package com.meldalio.connected.car.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key of the old logbook database (driverlogbook.db), derived from the app's encryption key.
 */
public final class DatabaseKeyProvider {

    private DatabaseKeyProvider() {
    }

    /**
     * @return the SHA-256 digest of the key as lower-case hex
     */
    public static String deriveKey(String encryptionKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(encryptionKey.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
