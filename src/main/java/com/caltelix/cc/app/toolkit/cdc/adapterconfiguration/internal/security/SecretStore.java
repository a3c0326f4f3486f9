package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Store secret data.
 */
public final class SecretStore {

	/**
	 * Static helper only; every access goes through getSecret.
	 */
	private SecretStore() {
	}

	/**
	 * Get secret. If no secret is stored yet, generate a new one.
	 *
	 * @param applicationContext Application context of the framework
	 * @return Secret
	 */
	public static synchronized String getSecret(Context applicationContext) {
		// Synchronized so that two threads in this process cannot both find no secret and store
		// different values.
		String secretKey;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);

		// Once stored, the same secret is returned on every later call and after restarts, until
		// the preference is cleared.
		if (prefs.contains("secret")) {
			secretKey = prefs.getString("secret", null);
		} else {
			// secret has not been generated so do it now
			try {
				// The stored value is Base64 text in the normal case, but a UUID string if AES is
				// unavailable, so callers must not assume one format.
				secretKey = generateSecretKey();
			} catch (NoSuchAlgorithmException e) {
				LogUtils.error("Error occurred when generated secret key.");
				// when generation of secret has failed assign dummy secret
				secretKey = UUID.randomUUID().toString();
			}

			SharedPreferences.Editor editor = prefs.edit();
			// store secret in shared prefs
			editor.putString("secret", secretKey);
			// commit() writes synchronously, so the value is on disk before the lock is released
			// and the secret is returned.
			editor.commit();
		}

		return secretKey;
	}

	private static String generateSecretKey() throws NoSuchAlgorithmException {
		SecureRandom rng = new SecureRandom();
		KeyGenerator aesKeyGen = KeyGenerator.getInstance("AES");
		aesKeyGen.init(256, rng);
		SecretKey secretKey = aesKeyGen.generateKey();

		// A 256-bit key is 32 bytes, which Base64.DEFAULT encodes as 44 characters followed by a
		// line break.
		String encodedKey = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
		return encodedKey;
	}
}
