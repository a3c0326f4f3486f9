/*
 * Derives one 32-byte secret from the password and salt with PBKDF2-HMAC-SHA1 at 1000 rounds, and
 * splits it into a 16-byte AES key and a 16-byte IV that stay fixed for the instance. encrypt and
 * decrypt each build a fresh AES/CBC cipher from that pair, so equal plain texts give equal Base64
 * outputs, which lets callers find a value by its encrypted form.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of texts with a key derived from a password and a salt (PBKDF2). The same text always
 * gives the same cipher text, which is Base64 encoded.
 */
public class Crypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public Crypto(final byte[] salt, final char[] password) {
        try {
            // PBEKeySpec rejects an empty salt, so one is replaced by a one-byte array; the
            // 256-bit length yields the 32 bytes split below.
            final byte[] keyAndIv = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt.length == 0 ? new byte[1] : salt, 1000, 256))
                    .getEncoded();
            // Bytes 0 to 15 become the key, so AES runs with a 128-bit key, and bytes 16 to 31
            // become the IV.
            key = new SecretKeySpec(keyAndIv, 0, 16, "AES");
            iv = new IvParameterSpec(keyAndIv, 16, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Crypto: no key", e);
        }
    }

    public final String encrypt(final String text) {
        // null passes through as null, in decrypt as well.
        if (text == null) {
            return null;
        }
        try {
            // A new Cipher per call means no cipher state is carried between calls.
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Crypto#encrypt failed", e);
        }
    }

    public final String decrypt(final String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Surrounding whitespace is trimmed before decoding; malformed Base64 makes decode
            // throw IllegalArgumentException, which is wrapped the same way as a padding failure.
            return new String(cipher.doFinal(Base64.decode(encrypted.trim(), Base64.NO_WRAP)), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Crypto#decrypt failed", e);
        }
    }
}
