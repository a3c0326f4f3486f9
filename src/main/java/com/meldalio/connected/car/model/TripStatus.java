package com.meldalio.connected.car.model;

/**
 * Status types regarding a trip, each with an integer value.
 */
public enum TripStatus {

    /**
     * Trip was created.
     */
    CREATED(0),

    /**
     * Trip has started.
     */
    STARTED(1),

    /**
     * Trip has been paused.
     */
    PAUSED(2),

    /**
     * Trip has been stopped.
     */
    STOPPED(3),

    /**
     * Trip has been completed.
     */
    COMPLETED(4),

    /**
     * Trip has been blocked.
     */
    BLOCKED(5),

    /**
     * Trip data has been merged.
     */
    MERGED(6),

    /**
     * Trip has been deleted.
     */
    DELETED(7),

    /**
     * Trip was cancelled.
     */
    CANCELED(8);

    /**
     * Holds the number given in each declaration. fromValue hard-codes the same numbers, so both
     * must change together.
     */
    private int value;

    TripStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Maps 1 through 8 to their constants. 0 and any other number, negative or above 8, give
     * CREATED, so an unknown status never throws.
     */
    public static TripStatus fromValue(int value) {

        TripStatus status = TripStatus.CREATED;

        switch (value) {

            case 1:
                status = TripStatus.STARTED;
                break;

            case 2:
                status = TripStatus.PAUSED;
                break;

            case 3:
                status = TripStatus.STOPPED;
                break;

            case 4:
                status = TripStatus.COMPLETED;
                break;

            case 5:
                status = TripStatus.BLOCKED;
                break;

            case 6:
                status = TripStatus.MERGED;
                break;

            case 7:
                status = TripStatus.DELETED;
                break;

            case 8:
                status = TripStatus.CANCELED;
        }

        return status;
    }
}
