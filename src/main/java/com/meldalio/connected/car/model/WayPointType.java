package com.meldalio.connected.car.model;

/**
 * Types of the way points of a trip, each with an integer value.
 */
public enum WayPointType {

    /**
     * Where the trip started.
     */
    START(0),

    /**
     * Where the trip was paused.
     */
    PAUSE(1),

    /**
     * Where the trip was resumed.
     */
    RESUME(2),

    /**
     * Where the trip stopped.
     */
    STOP(3);

    private int value;

    WayPointType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * @return the type of the value, or null for an unknown value
     */
    public static WayPointType fromValue(int value) {

        WayPointType type = null;

        switch (value) {

            case 0:
                type = WayPointType.START;
                break;

            case 1:
                type = WayPointType.PAUSE;
                break;

            case 2:
                type = WayPointType.RESUME;
                break;

            case 3:
                type = WayPointType.STOP;
                break;
        }

        return type;
    }
}
