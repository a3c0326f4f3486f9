/*
 * Keeps permission strings in Android shared preferences under one caller-chosen key, encrypted
 * with the given CryptoService and Base64-encoded. The set is read lazily: the first get, add or
 * remove loads it through ensureLoaded, and later calls work on the cached copy. Each add or
 * remove rewrites the whole set to storage. Every public method is synchronized, so the cache and
 * its stored copy change together.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStoreException;
import com.caltelix.cc.app.toolkit.util.commons.security.CryptoService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PersistentPermissionStore implements PermissionStore {

	private static final String STORE_NAME = "PersistentPermissionStore";

	/**
	 * Stays null until first loaded and again after clearPermissions; null means the stored value
	 * must be read on next use.
	 */
	private Set<String> permissions;
	private String key;
	private Context context;
	private CryptoService cipher;

	public PersistentPermissionStore(Context context, String key, CryptoService cipher) {
		this.key = key;
		this.context = context;
		this.cipher = cipher;
	}

	@Override
	public synchronized Set<String> getPermissions() throws PermissionStoreException {
		ensureLoaded();
		return Collections.unmodifiableSet(permissions);
	}

	@Override
	public synchronized void addPermissions(String... permissions) throws PermissionStoreException {
		ensureLoaded();
		Collections.addAll(this.permissions, permissions);
		save(this.permissions);
	}

	@Override
	public synchronized void removePermissions(String... permissions) throws PermissionStoreException {
		ensureLoaded();
		for (String permission : permissions) {
			this.permissions.remove(permission);

		}
		save(this.permissions);
	}

	@Override
	public synchronized void clearPermissions() {
		SharedPreferences preferences = getPreferences();
		// Dropping the cache makes the next access reload, which then finds no key and yields an
		// empty set.
		permissions = null;
		preferences.edit().remove(key).commit();

	}

	private void ensureLoaded() throws PermissionStoreException {
		if (permissions == null) {
			permissions = load();
		}
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
	}

	private void save(Set<String> permissions) throws PermissionStoreException {

		try {
			// Entries are joined with single spaces and load splits on runs of whitespace, so the
			// two formats must stay in step; {a, b} is stored as the encryption of "a b".
			String joinedStrings = TextUtils.join(" ", permissions);
			String encodedString = Base64.encodeToString(cipher.encrypt(joinedStrings), Base64.DEFAULT);
			getPreferences().edit().putString(key, encodedString).commit();

		} catch (Exception e) {
			throw new PermissionStoreException("Permissions could not be saved", e);

		}
	}

	private Set<String> load() throws PermissionStoreException {
		try {
			Set<String> loadedPermissions = new HashSet<String>();
			SharedPreferences preferences = getPreferences();
			String encoded = preferences.getString(key, "");

			if (!encoded.isEmpty()) {
				byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);
				String decrypted = cipher.decrypt(encrypted);
				// Saving an empty set encrypts an empty string, and splitting that would give one
				// empty entry; this check turns it back into an empty set.
				if (!decrypted.isEmpty()) {
					Collections.addAll(loadedPermissions, decrypted.split("\\s+"));
				}
			}
			return loadedPermissions;

		} catch (Exception e) {
			throw new PermissionStoreException("Permissions could not be loaded", e);
		}
	}
}
