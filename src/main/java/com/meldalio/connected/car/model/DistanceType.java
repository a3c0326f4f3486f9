package com.meldalio.connected.car.model;

/**
 * Unit of the mileages in a logbook export.
 */
public enum DistanceType {

    KILOMETERS,

    MILES
}
