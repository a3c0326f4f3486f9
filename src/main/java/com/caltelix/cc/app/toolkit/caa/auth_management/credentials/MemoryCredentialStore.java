/*
 * Holds credentials in a plain HashMap for the life of the instance, with no encryption or
 * persistence; none of its methods actually throws.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

import java.util.HashMap;
import java.util.Map;

class MemoryCredentialStore implements CredentialStore {

    private Map<String, Credentials> entries = new HashMap<>();

    @Override
    public void store(String identifier, Credentials credentials) throws CredentialStoreException {
        entries.put(identifier, credentials);
    }

    @Override
    public Credentials retrieve(String identifier) throws CredentialStoreException {
        // Returns null for an identifier that was never stored or has been removed.
        return entries.get(identifier);
    }

    @Override
    public void remove(String identifier) throws CredentialStoreException {
        entries.remove(identifier);
    }

    @Override
    public void clear() throws CredentialStoreException {
        entries.clear();
    }
}
