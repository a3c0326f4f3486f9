package com.meldalio.connected.car.model;

/**
 * How much of the location information a logbook records, each with an integer value.
 */
public enum LocationUseStatus {

    /**
     * Way points and track points are recorded.
     */
    USE_LOCATION_INFO(0),

    /**
     * Only the way points (start, pause, resume, stop) are recorded.
     */
    USE_LOCATION_INFO_EXCEPT_TRACK_POINTS(1),

    /**
     * No location is recorded.
     */
    DO_NOT_USE_LOCATION_INFO(2);

    private int value;

    LocationUseStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public static LocationUseStatus fromValue(int value) {

        LocationUseStatus status = LocationUseStatus.USE_LOCATION_INFO;

        switch (value) {

            case 1:
                status = LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS;
                break;

            case 2:
                status = LocationUseStatus.DO_NOT_USE_LOCATION_INFO;
                break;
        }

        return status;
    }
}
