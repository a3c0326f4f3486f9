/*
 * Lists the four trip kinds with integer codes and converts between codes and constants; TripModel
 * keeps its type as one of these and reads and writes it as text through getValue and fromValue.
 */
package com.meldalio.connected.car.model;

public enum TripType {
    /**
     * Business trip.
     */
    DLTripTypeBusinessTrip(0),

    /**
     * Trip from home to work or vice versa.
     */
    DLTripTypeTripToWork(1),

    /**
     * Private trip.
     */
    DLTripTypePrivate(2),

    /**
     * Detour.
     */
    DLTripTypeDetour(3);

    private int value;

    TripType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Changes the code on the shared constant for every user of it; fromValue and toValue keep
     * using their fixed numbers.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, negatives included, map to DLTripTypeBusinessTrip, the same as 0; e.g. 9
     * yields the business trip.
     */
    public static TripType fromValue(int value) {

        TripType type = TripType.DLTripTypeBusinessTrip;

        switch (value) {

            case 1:
                type = TripType.DLTripTypeTripToWork;
                break;

            case 2:
                type = TripType.DLTripTypePrivate;
                break;

            case 3:
                type = TripType.DLTripTypeDetour;
                break;
        }

        return type;
    }

    /**
     * Uses fixed numbers rather than the value field and returns -1 only for null.
     */
    public static int toValue(TripType tripType) {

        int enumValue = -1;

        if(tripType == DLTripTypeBusinessTrip) {
            enumValue = 0;
        }else if(tripType == DLTripTypeTripToWork) {
            enumValue = 1;
        }else if(tripType == DLTripTypePrivate) {
            enumValue = 2;
        }else if(tripType == DLTripTypeDetour) {
            enumValue = 3;
        }
        return enumValue;
    }
}
