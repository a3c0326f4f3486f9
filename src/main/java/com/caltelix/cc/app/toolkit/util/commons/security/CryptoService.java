package com.caltelix.cc.app.toolkit.util.commons.security;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts and decrypts the data that the stores of the toolkit keep on the device.
 */
public interface CryptoService {

    byte[] encrypt(String plain) throws Exception;

    String decrypt(byte[] encrypted) throws Exception;

    /** Wraps the stream so that everything written to it reaches the given stream encrypted. */
    OutputStream encryptStream(OutputStream out) throws Exception;

    /** Wraps the stream so that everything read from it is decrypted. */
    InputStream decryptStream(InputStream in) throws Exception;
}
