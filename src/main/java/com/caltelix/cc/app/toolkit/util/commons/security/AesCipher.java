/*
 * Encrypts and decrypts strings and streams with AES in CBC mode under one fixed key, using a
 * fresh random 16-byte IV for each encryption. The byte and stream formats are the same: the IV
 * first, then the ciphertext. decrypt and decryptStream therefore take the IV from the front
 * before decrypting the rest.
 */
package com.caltelix.cc.app.toolkit.util.commons.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link CryptoService} with AES (CBC, PKCS5 padding) under the given key. Each encryption
 * starts with a random initialisation vector, which is written in front of the encrypted data.
 */
public class AesCipher implements CryptoService {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES works on 16-byte blocks, so the CBC IV must be 16 bytes long.
     */
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    /**
     * The key must have a length AES accepts; a wrong length shows up only when a Cipher is
     * initialised, not here.
     */
    public AesCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    @Override
    public byte[] encrypt(String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes("UTF-8"));
        // With PKCS5 padding, a 5-byte plain text pads to one 16-byte block, so the result is 16 +
        // 16 = 32 bytes.
        byte[] result = new byte[IV_LENGTH + data.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(data, 0, result, IV_LENGTH, data.length);
        return result;
    }

    @Override
    public String decrypt(byte[] encrypted) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // Input shorter than 16 bytes makes this copy throw before any decryption.
        System.arraycopy(encrypted, 0, iv, 0, IV_LENGTH);
        byte[] data = cipher(Cipher.DECRYPT_MODE, iv).doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
        return new String(data, "UTF-8");
    }

    @Override
    public OutputStream encryptStream(OutputStream out) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        // The IV is written in plain to the target before the cipher stream wraps it, matching the
        // layout of encrypt.
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    @Override
    public InputStream decryptStream(InputStream in) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        // One read may return fewer bytes than asked for, so the loop reads until all 16 IV bytes
        // are in; reaching end of stream first means the data is too short.
        while (read < IV_LENGTH) {
            int n = in.read(iv, read, IV_LENGTH - read);
            if (n < 0) {
                throw new IOException("encrypted data too short");
            }
            read += n;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        // A new Cipher is made on each call, because a Cipher object is not thread-safe and holds
        // its IV.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }
}
