package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.caltelix.cc.app.toolkit.util.commons.security.CryptoService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A store for UserInfo that encrypts and stores all values during saving and read them decrypted when loading.
 */
public class SecureUserInfoStore implements UserInfoStore {

    /**
     * All instances share one preferences file and only preferenceKey keeps their entries apart,
     * so two stores with the same key overwrite each other.
     */
    private static final String PREFERENCES_NAME = "SecureUserInfoStore";

    private Context context;
    private CryptoService encryption;
    private String preferenceKey;

    /**
     * The cache stores the map, so this Store only reads from disk if the
     * cache has not been filled.
     */
    private Map<String, String> cache;

    /**
     * Creates a new store without encryption and clears any previously stored data.
     * The data will not be persisted.
     */
    public SecureUserInfoStore(Context context, String preferenceKey) throws UserInfoStoreException {
        this(context, preferenceKey, null);
        // Without a crypto service nothing is ever read, so data left under this key by an
        // encrypted store is removed up front instead of lingering unread.
        clear();
    }

    /**
     * Creates a new store using the provided context and the preference key. The crypto service
     * will be used for the saving and loading of all information in the SharedPreferences.
     *
     * @param context       The context from which this is initialized.
     * @param preferenceKey The key under which all values should be stored.
     * @param crypto        The Crypto Service that will be used for encryption and decryption.
     **/
    public SecureUserInfoStore(Context context, String preferenceKey, CryptoService crypto)
            throws UserInfoStoreException {
        this.preferenceKey = preferenceKey;
        this.context = context;
        this.encryption = crypto;
    }

    @Override
    public Map<String, String> getUserInfo() throws UserInfoStoreException {
        // The cache may still be null after loading when nothing was stored; the empty map covers
        // that case.
        ensureLoaded();
        // if the cache is set then return the unmodifiable map. As the changes should only
        // be done through the setUserInfo, we use this as a safeguard
        return cache != null ? Collections.unmodifiableMap(cache) : Collections.<String, String>emptyMap();
    }

    @Override
    public void setUserInfo(Map<String, String> userInfo) throws UserInfoStoreException {
        // Copies the input, so later changes by the caller don't reach the cache; a null map makes
        // putAll throw NullPointerException.
        cache = new HashMap<String, String>();
        cache.putAll(userInfo);
        // Without encryption the data lives only in memory and is lost with this instance.
        if (encryption != null) {
            // The cache is already replaced, so after a failed write this instance still returns
            // the new values.
            writeToPreferences(cache);
        }
    }

    /**
     * Works with or without a crypto service, so an encrypted entry under this key is always
     * removed. commit() writes synchronously and its result is not checked.
     */
    @Override
    public void clear() throws UserInfoStoreException {
        // for the clear we need to get access to the preferences in any case
        // for this we use our handy convenience function
        SharedPreferences prefs = preferences();

        // clear the cache in any case
        cache = null;

        // remove the data from the store and write it immediately
        prefs.edit().remove(preferenceKey).commit();

    }

    /**
     * Loads the information in the preferences into the cache. If data is already in the cache,
     * then nothing happens. In the other case, either the data is read from the shared preferences
     * or a new empty HashMap is created. Data read from the preferences may be null if nothing
     * was stored.
     *
     */
    private void ensureLoaded() throws UserInfoStoreException {
        // if the cache is not filled yet
        if (cache == null) {
            // we either do not have a crypto service provided
            if (encryption == null) {
                // Without encryption there is never anything stored to read, so start empty.
                cache = new HashMap<String, String>();
            }
            // or can load the data from the preferences
            // here it can be null too
            else {
                // May return null when nothing is stored; the cache then stays null and the next
                // access reads the preferences again.
                cache = readFromPreferences();
            }
        }
    }

    /**
     * Convenience function that returns the shared preferences for the context.
     *
     * @return Returns a reference to the preferences.
     */
    private SharedPreferences preferences() {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the data from the Preferences and decrypts the stringified version to get
     * the values stored in the map.
     *
     *
     * @return The UserInfo as a map of String key/value pairs
     *
     */
    private Map<String, String> readFromPreferences() throws UserInfoStoreException {
        try {
            Map<String, String> storedData = null;
            // get the indexed preference value
            String stringifiedData = preferences().getString(preferenceKey, null);
            // if it exists
            if (stringifiedData != null) {
                // base64 decode (preferences only handle Strings and these cannot represent the output from the
                // encryption properly.
                byte[] encrypted = Base64.decode(stringifiedData, Base64.DEFAULT);
                // wrap a stream around the array
                ByteArrayInputStream encryptedStream = new ByteArrayInputStream(encrypted);
                // ask the encryption service to decrypt the stream
                InputStream original = encryption.decryptStream(encryptedStream);

                // and read the object using serialization from the recovered stream
                ObjectInputStream ois = new ObjectInputStream(original);
                // The cast is unchecked: a non-map fails here, but a map with other value types
                // only fails when its entries are used.
                storedData = (Map<String, String>) ois.readObject();
                ois.close();
            }
            return storedData;
        } catch (Exception e) {
            // Bad Base64, failed decryption or a corrupt stream all end here; the cache stays
            // null, so the next access tries again.
            throw new UserInfoStoreException("UserInfo could not be read!", e);
        }
    }

    /**
     * Encrypts the input data and serializes it into a stream. This is later encoded in a String
     * and stored in the Preferences.
     *
     * @param userInfo Map of userInfo data
     */
    public void writeToPreferences(Map<String, String> userInfo) throws UserInfoStoreException {
        // Needs a crypto service; without one the NullPointerException is reported as
        // UserInfoStoreException.
        try {
            // create a wrapper for an output stream
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();

            // ask the encryption service to provide us with an output stream that encrypts all data
            // written into it
            OutputStream forEncryption = encryption.encryptStream(encoded);
            // then create an output stream for the map through serialization
            ObjectOutputStream oos = new ObjectOutputStream(forEncryption);

            // write the map into the stream
            oos.writeObject(userInfo);

            // close the stream
            oos.close();

            // The close above flushes the object and encrypting streams into encoded; reading the
            // bytes before that could miss the tail. The DEFAULT flag matches the decode in
            // readFromPreferences.
            String base64 = Base64.encodeToString(encoded.toByteArray(), Base64.DEFAULT);

            // store the encoded data under the preference key
            preferences().edit().putString(preferenceKey, base64).commit();

        } catch (Exception e) {
            throw new UserInfoStoreException("UserInfo could not be saved!", e);
        }
    }
}
