/*
 * Contract for saving, looking up, deleting one and deleting all credentials by string identifier,
 * each able to fail with CredentialStoreException.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

public interface  CredentialStore {

 void store(String identifier, Credentials credentials) throws CredentialStoreException;

 Credentials retrieve(String identifier) throws CredentialStoreException;

 void remove(String identifier) throws CredentialStoreException;

 void clear() throws CredentialStoreException;
}
