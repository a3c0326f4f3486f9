package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation for the app's encrypted stores and clearing of the clipboard.
 */
public final class CryptoUtils {

    /** Salt of the app's keys. */
    public static final byte[] DEFAULT_KEY_BYTES = "mbfa.android.key".getBytes(Charset.forName("UTF-8"));

    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 256;

    private CryptoUtils() {
    }

    /**
     * Derives an AES key from a password and a salt (PBKDF2 with HMAC-SHA1).
     */
    public static SecretKey deriveKey(char[] password, byte[] salt) {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            final byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, KEY_LENGTH)).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key derivation failed", e);
        }
    }

    /**
     * Replaces the content of the clipboard with an empty text.
     */
    public static void clearClipboard(Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
