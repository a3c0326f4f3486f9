/*
 * Provides one shared credential store whose backing changes at run time: setModeTransient
 * switches to an in-memory map, setModePersistent to encrypted shared preferences. One of them
 * must be called before any store, retrieve, remove or clear, which all delegate to the current
 * backing. Persistent mode serializes each credentials object through the cipher's stream,
 * Base64-encodes it and saves it under its identifier, after first checking that the cipher can
 * read back a known entry.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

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

public class SecureCredentialStore implements CredentialStore {

 /**
  * Null until a mode is set; ensureInitialized turns any use before that into
  * IllegalStateException.
  */
 CredentialStore store;

 private static SecureCredentialStore instance;

 public static synchronized SecureCredentialStore getInstance() {
  if (instance == null) {
   instance = new SecureCredentialStore();
  }
  return instance;
 }

 private SecureCredentialStore() {

 }

 public synchronized void setModeTransient(Context context) throws CredentialStoreException {

  // The wipe that follows needs no cipher because PersistentCredentialStore.clear only edits
  // preferences; it also removes the check entry, so a later persistent mode starts a fresh check.
  MemoryCredentialStore newStore = new MemoryCredentialStore();

  // Wipe any credentials left over from persistent mode
  new PersistentCredentialStore(context, null).clear();
  store = newStore;
 }

 public synchronized void setModePersistent(Context context, CryptoService cipherService)
		 throws CredentialStoreException {

  PersistentCredentialStore newStore = new PersistentCredentialStore(context, cipherService);
  // Verifying before the assignment means a cipher that cannot read the existing check entry
  // throws and leaves the previous backing in place.
  newStore.verifyCipher();
  store = newStore;
 }

 private void ensureInitialized() {
  if (store == null) {
   throw new IllegalStateException("You need to initialize the store by calling setModeTransient() or "
			  + "setModePersistent(...) before you can use the store!");
  }
 }

 @Override
 public void store(String identifier, Credentials credentials) throws CredentialStoreException {
  ensureInitialized();
  store.store(identifier, credentials);
 }

 @Override
 public Credentials retrieve(String identifier) throws CredentialStoreException {
  ensureInitialized();
  return store.retrieve(identifier);
 }

 @Override
 public void remove(String identifier) throws CredentialStoreException {
  ensureInitialized();
  store.remove(identifier);
 }

 @Override
 public void clear() throws CredentialStoreException {
  ensureInitialized();
  store.clear();

 }

 static class PersistentCredentialStore implements CredentialStore {

  private static final String PREFS_NAME = "PersistentCredentialStore";
  private static final String CHECK_KEY = "check";

  private Context context;
  private CryptoService cipher;

  public PersistentCredentialStore(Context context, CryptoService cipher) {
   this.context = context;
   this.cipher = cipher;
  }

  // Stores a known value on first use and checks on later uses that it can still be read back
  public void verifyCipher() throws CredentialStoreException {
   getPreferences();
   // Returns null on first use, so a check entry is written; afterwards a failure to decrypt or
   // deserialize comes back from retrieve as CredentialStoreException, and a readable entry must
   // still carry the expected word.
   DummyCredentials dummyCredentials = (DummyCredentials) retrieve(CHECK_KEY);
   if (dummyCredentials == null) {
    DummyCredentials newDummyCredentials = new DummyCredentials();
    newDummyCredentials.checkWord = CHECK_KEY;
    store(CHECK_KEY, newDummyCredentials);
   } else if (!CHECK_KEY.equals(dummyCredentials.checkWord)) {
    throw new CredentialStoreException("Check for reading "
      + "Credentials failed. Maybe the cipher is not suitable for decrypting the stored data!");
   }
  }

  private SharedPreferences getPreferences() {
   return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  @Override
  public void store(String identifier, Credentials credentials) throws CredentialStoreException {
   try {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    // The chain is object stream into cipher stream into byte buffer; closing it before
    // toByteArray pushes all buffered data down into bos.
    OutputStream os = cipher.encryptStream(bos);
    ObjectOutputStream oos = new ObjectOutputStream(os);
    oos.writeObject(credentials);
    oos.close();

    byte[] objData = bos.toByteArray();
    String objString = Base64.encodeToString(objData, Base64.DEFAULT);
    getPreferences().edit().putString(identifier, objString).commit();
   } catch (Exception e) {
    throw new CredentialStoreException("Credentials could not be saved!", e);
   }
  }

  @Override
  public Credentials retrieve(String identifier) throws CredentialStoreException {
   try {
    Credentials result = null;
    // A missing identifier yields null rather than an exception.
    String objString = getPreferences().getString(identifier, null);
    if (objString != null) {
     byte[] objData = Base64.decode(objString, Base64.DEFAULT);

     ByteArrayInputStream bis = new ByteArrayInputStream(objData);

     InputStream is = cipher.decryptStream(bis);
     ObjectInputStream ois = new ObjectInputStream(is);
     result = (Credentials)ois.readObject();
     ois.close();
    }
    return result;
   } catch (Exception e) {

    throw new CredentialStoreException("Credentials could not be read!", e);
   }
  }

  @Override
  public void remove(String identifier) throws CredentialStoreException {

   getPreferences().edit().remove(identifier).commit();
  }

  @Override
  public void clear() throws CredentialStoreException {
   // Removes every entry in this preferences file, the check entry included.
   getPreferences().edit().clear().commit();
  }

  /**
   * Written under the check key only to test the cipher; the fixed serialVersionUID keeps entries
   * written earlier deserializable.
   */
  static class DummyCredentials implements Credentials {

   private static final long serialVersionUID = -1718508847571102121L;

   @Override
   public boolean isReuseForAuthentication() {
    return true;

   }

   public String checkWord;

  }

 }

}
