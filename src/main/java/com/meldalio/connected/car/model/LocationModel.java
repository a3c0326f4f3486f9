/*
 * Stores a position as four strings and compares positions by their exact text. Coordinates are
 * kept unparsed here; TripUtils.toLocation turns them into numbers with Double.valueOf and treats
 * null or empty text as missing.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;

/**
 * A position as the logbook stores it: coordinates as text, and the provider that measured it.
 * Only instance fields: DriversLogbookTripImpl takes a location whose fields are all null as empty.
 */
public class LocationModel implements Serializable {

    /**
     * Latitude and longitude are text, so their format is whatever the writer stored; nothing in
     * this class checks it.
     */
    private String latitude;
    private String longitude;
    private String altitude;
    private String locationProvider;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }

    /**
     * All four fields count, so the same coordinates from two providers or with different
     * altitudes are unequal; comparing text also makes "48.1" and "48.10" unequal although they
     * denote the same number.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationModel)) return false;

        LocationModel that = (LocationModel) o;

        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        if (altitude != null ? !altitude.equals(that.altitude) : that.altitude != null) return false;
        return !(locationProvider != null ? !locationProvider.equals(that.locationProvider) : that.locationProvider != null);
    }

    /**
     * Mirrors equals over the same four fields, so equal locations hash alike.
     */
    @Override
    public int hashCode() {
        int result = latitude != null ? latitude.hashCode() : 0;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (altitude != null ? altitude.hashCode() : 0);
        result = 31 * result + (locationProvider != null ? locationProvider.hashCode() : 0);
        return result;
    }
}
