package com.ixtatia.mbfa.android.domain.blacklist;

import java.util.Date;

/**
 * Blacklist value object.
 */
public final class BlacklistVO {
    /**
     * Obd adapter id.
     */
    String obdAdapterId;
    /**
     * Lock date.
     */
    Date lockDate;

    /**
     * Construct.
     *
     * @param obdAdapterId the obdAdapterId.
     * @param lockDate lock date to be used
     */
    public BlacklistVO(final String obdAdapterId, final Date lockDate) {
        // Fields are package-private so BlacklistModel can read them directly. The Date is stored
        // by reference, not copied.
        this.obdAdapterId = obdAdapterId;
        this.lockDate = lockDate;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "BlacklistVO{" +
            "obdAdapterId=" + obdAdapterId +
            ", lockDate=" + lockDate +
            '}';
    }
}
