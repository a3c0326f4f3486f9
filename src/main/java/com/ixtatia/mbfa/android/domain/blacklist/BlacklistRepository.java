package com.ixtatia.mbfa.android.domain.blacklist;

/**
 * Repository of blacklisted OBD adapter IDs.
 */
public interface BlacklistRepository {
    /**
     * Add given value object to the blacklist.
     *
     * @param vo OBD adapter value object
     * @return id of blacklisted item or null if it was already blacklisted
     */
    String add(BlacklistVO vo);

    /**
     * Remove OBD adapter ID by given obdAdapterId.
     *
     * @param obdAdapterId the obdAdapterId.
     */
    void remove(String obdAdapterId);

    /**
     * Checks whether given obdAdapterId adapter id is already blacklisted.
     *
     * @param obdAdapterId the obdAdapterId
     * @return {@code true} adapter id is blacklisted already; otherwise {@code false}
     */
    boolean isBlacklisted(String obdAdapterId);
}
