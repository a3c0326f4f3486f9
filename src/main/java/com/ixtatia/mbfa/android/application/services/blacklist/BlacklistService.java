package com.ixtatia.mbfa.android.application.services.blacklist;

import com.ixtatia.mbfa.android.domain.blacklist.BlacklistVO;

/**
 * Provides operations for management of an OBDAdapterID blacklist.
 * 
 */
public interface BlacklistService {

    /**
     * Returns whatever the repository produces on insert.
     */
    String addToBlacklist(BlacklistVO blacklistedId);

    void removeFromBlacklist(String obdAdapterId);

    /**
     * Tests if an OBDAdapterID is blacklisted.
     * 
     * @param obdAdapterId
     *            An OBDAdapterID.
     * @return <code>true</code> if and only if the OBDAdapterID is blacklisted.
     */
    boolean isBlacklisted(String obdAdapterId);

    /**
     * Alerts the user that the given adapter is blocked.
     */
    void notifyBlacklisted(String obdAdapterId);

}
