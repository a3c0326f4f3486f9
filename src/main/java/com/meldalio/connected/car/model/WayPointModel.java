/*
 * Describes one way point of a trip: its ids, name, description, label, timestamps, nested
 * location and address, a type, a property map and a public sync flag. Accessors pass values
 * straight through, and location and address are held as separate objects, neither derived from
 * the other here. No equals is defined, so two way points compare by identity.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A way point of a trip: where it started, was paused, resumed or stopped.
 */
public class WayPointModel implements Serializable {

    private String id;
    /**
     * Both tripId and moduleTripId are kept; nothing here links one to the other, so a caller must
     * set each one it needs.
     */
    private String tripId;
    private String moduleTripId;
    private String logbookId;
    /**
     * userId and logRecordId have setters only and can be seen afterwards only through toString.
     */
    private String userId;
    private String logRecordId;
    private String name;
    private String description;
    private String label;
    /**
     * timestamp and lastUpdated are plain text, so comparing or sorting them needs parsing by the
     * caller.
     */
    private String timestamp;
    private String lastUpdated;
    /**
     * location and address may each be null on their own; toString checks only location for null,
     * and it does not print address.
     */
    private LocationModel location;
    private AddressModel address;
    private WayPointType wayPointType;
    /**
     * May be null until set; the getter returns this same map, so edits made through it change the
     * way point.
     */
    private HashMap<String, PropertyModel> properties;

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

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getModuleTripId() {
        return moduleTripId;
    }

    public void setModuleTripId(String moduleTripId) {
        this.moduleTripId = moduleTripId;
    }

    public String getLogbookId() {
        return logbookId;
    }

    public void setLogbookId(String logbookId) {
        this.logbookId = logbookId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogRecordId(String logRecordId) {
        this.logRecordId = logRecordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public WayPointType getWayPointType() {
        return wayPointType;
    }

    public void setWayPointType(WayPointType wayPointType) {
        this.wayPointType = wayPointType;
    }

    public HashMap<String, PropertyModel> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, PropertyModel> properties) {
        this.properties = properties;
    }

    public void setSyncedToServer(boolean syncedToServer) {
        this.syncedToServer = syncedToServer;
    }

    /**
     * Omits description, lastUpdated, address and properties, so two way points that differ only
     * in those fields print alike.
     */
    @Override
    public String toString() {
        return "WayPointModel{id='" + id + "', tripId='" + tripId + "', moduleTripId='" + moduleTripId
                + "', logbookId='" + logbookId + "', userId='" + userId + "', logRecordId='" + logRecordId
                + "', type=" + wayPointType + ", timestamp='" + timestamp + "', latitude='"
                + (location != null ? location.getLatitude() : null) + "', longitude='"
                + (location != null ? location.getLongitude() : null) + "', name='" + name + "', label='" + label
                + "', syncedToServer=" + syncedToServer + "}";
    }
}
