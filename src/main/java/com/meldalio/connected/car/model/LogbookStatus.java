package com.meldalio.connected.car.model;

/**
 * Status of a logbook, each with an integer value.
 */
public enum LogbookStatus {

    /**
     * Logbook is open.
     */
    DLStatusOpen(0),

    /**
     * Logbook was deleted; it stays marked until the server knows.
     */
    DLStatusDeleted(1);

    private int value;

    LogbookStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public static LogbookStatus fromValue(int value) {

        LogbookStatus status = LogbookStatus.DLStatusOpen;

        if (value == 1) {
            status = LogbookStatus.DLStatusDeleted;
        }

        return status;
    }
}
