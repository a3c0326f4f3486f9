/*
 * Describes one recorded point of a trip: its ids, a nested location, timestamp, speed, elapsed
 * time and a key/value pair, plus a public sync flag. TripUtils.toGeoCoordinates turns these
 * points into map coordinates and drops any point whose location is null.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;

/**
 * A position recorded while a trip is driven.
 */
public class TrackPointModel implements Serializable {

    private String id;
    private String logbookId;
    private String tripId;
    private String userId;
    /**
     * May be null; toString checks for it and then prints null coordinates.
     */
    private LocationModel location;
    /**
     * timestamp and speed are text, while trackPntElapsedTime is a long that reads 0 until set.
     */
    private String timestamp;
    private String key;
    private String value;
    private String speed;
    private long trackPntElapsedTime;

    /**
     * Public, and also written by setSyncedToServer; false until set.
     */
    public boolean syncedToServer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogbookId() {
        return logbookId;
    }

    public void setLogbookId(String logbookId) {
        this.logbookId = logbookId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSyncedToServer(boolean syncedToServer) {
        this.syncedToServer = syncedToServer;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTrackPntElapsedTime(long trackPntElapsedTime) {
        this.trackPntElapsedTime = trackPntElapsedTime;
    }

    /**
     * Prints latitude and longitude taken from the nested location rather than the location
     * itself, and leaves out altitude and provider.
     */
    @Override
    public String toString() {
        return "TrackPointModel{id='" + id + "', logbookId='" + logbookId + "', tripId='" + tripId
                + "', userId='" + userId + "', latitude='" + (location != null ? location.getLatitude() : null)
                + "', longitude='" + (location != null ? location.getLongitude() : null) + "', timestamp='"
                + timestamp + "', speed='" + speed + "', elapsedTime=" + trackPntElapsedTime + ", key='" + key
                + "', value='" + value + "', syncedToServer=" + syncedToServer + "}";
    }
}
