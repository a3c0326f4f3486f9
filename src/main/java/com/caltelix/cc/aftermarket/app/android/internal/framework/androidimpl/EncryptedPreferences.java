/*
 * Stores values in SharedPreferences with both name and value passed through Crypto, and reads
 * them back by encrypting the requested name to find the entry, which works because Crypto gives
 * equal results for equal texts. Typed getters and the Editor's store methods go through text, so
 * storeLong(k, 42) writes the encryption of "42" and getLong(k, 0) parses it back to 42. Entries
 * that do not decrypt count as absent.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared preferences whose values are stored encrypted as text, under encrypted names (apart from the plain entries
 * that the settings screen keeps under the same names).
 */
public final class EncryptedPreferences {

    private final SharedPreferences preferences;
    private final Crypto crypto;

    public EncryptedPreferences(final SharedPreferences preferences, final Crypto crypto) {
        this.preferences = preferences;
        this.crypto = crypto;
    }

    /** @return all stored values, decrypted */
    public Map<String, String> getAll() {
        final Map<String, String> all = new HashMap<String, String>();
        // An entry whose name or value does not decrypt, or whose value is not a String, throws
        // inside the loop and is left out of the result.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                all.put(crypto.decrypt(entry.getKey()), crypto.decrypt((String) entry.getValue()));
            } catch (RuntimeException e) {
                // an entry that was not written by this class
            }
        }
        return all;
    }

    private String read(final String key) {
        try {
            // An absent entry gives null from getString, and decrypt(null) stays null, so the
            // caller falls back to its default.
            return crypto.decrypt(preferences.getString(crypto.encrypt(key), null));
        } catch (RuntimeException e) {
            // a value that was not written by this class
            return null;
        }
    }

    public String getString(final String key, final String defaultValue) {
        final String value = read(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = read(key);
        // parseBoolean gives false for any text other than "true", ignoring case.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public long getLong(final String key, final long defaultValue) {
        final String value = read(key);
        // Parsing runs outside read's catch, so a stored text that is not a number throws
        // NumberFormatException.
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public int getInt(final String key, final int defaultValue) {
        final String value = read(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public Editor openEditor() {
        // Changes stay in the Android editor until apply is called.
        return new Editor(preferences.edit());
    }

    /**
     * Collects changes, which {@link #apply()} stores.
     */
    public final class Editor {
        private final SharedPreferences.Editor editor;

        Editor(final SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(final String key, final String value) {
            editor.putString(crypto.encrypt(key), crypto.encrypt(value));
            return this;
        }

        public Editor storeLong(final String key, final long value) {
            return putString(key, Long.toString(value));
        }

        public Editor storeInt(final String key, final int value) {
            return putString(key, Integer.toString(value));
        }

        public Editor storeBoolean(final String key, final boolean value) {
            return putString(key, Boolean.toString(value));
        }

        public Editor removeEntry(final String key) {
            // The name is encrypted exactly as in putString, so this removes the entry putString
            // wrote.
            editor.remove(crypto.encrypt(key));
            return this;
        }

        public void apply() {
            // Android's apply updates the in-memory preferences at once and writes to disk
            // asynchronously.
            editor.apply();
        }
    }
}
