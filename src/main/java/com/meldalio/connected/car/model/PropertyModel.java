/*
 * Holds one key/value pair with a description and four ids naming the logbook, trip, way point and
 * user it is attached to.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;

/**
 * A key/value property of a logbook, trip or way point.
 */
public class PropertyModel implements Serializable {

    /**
     * No equals is defined, so two properties with the same key and value are still distinct
     * objects.
     */
    private String key;
    private String value;
    private String description;
    /**
     * The four ids from here on are write-only; they can be seen only through toString.
     */
    private String logbookId;
    private String tripId;
    private String waypointId;
    private String userId;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogbookId(String logbookId) {
        this.logbookId = logbookId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setWaypointId(String waypointId) {
        this.waypointId = waypointId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * LogbookModel's toString prints its properties map through this method, so every field of
     * each property shows up there.
     */
    @Override
    public String toString() {
        return "PropertyModel{key='" + key + "', value='" + value + "', description='" + description
                + "', logbookId='" + logbookId + "', tripId='" + tripId + "', waypointId='" + waypointId
                + "', userId='" + userId + "'}";
    }
}
