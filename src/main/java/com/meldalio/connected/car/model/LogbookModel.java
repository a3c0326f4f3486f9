/*
 * Carries one logbook's identity, vehicle, recording settings and sync flags, with plain accessors
 * and a toString that prints every field. userId and lastUpdatedTrips have setters but no getters,
 * so they leave the object only through toString. The two sync flags are public fields that also
 * have setters, so they can be read or written directly.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A drivers logbook: one vehicle's trips and how they are recorded.
 */
public class LogbookModel implements Serializable {

    private String userId;
    /**
     * Two ids are kept side by side; toString prints both first, and neither is derived from the
     * other here.
     */
    private String moduleLogbookId;
    private String serverLogbookId;
    private String url;
    private String vin;
    private String licensePlate;
    private String logbookName;
    private String description;
    private String complianceSet;
    /**
     * Both update marks are text, not dates, so a caller has to parse them before ordering them.
     */
    private String lastUpdateLogbook;
    private String lastUpdatedTrips;
    /**
     * state, locationUseStatus and taxAuthorityType stay null until set; the first two map to ints
     * through getValue and back through fromValue, which turns unknown ints into DLStatusOpen and
     * USE_LOCATION_INFO.
     */
    private LogbookStatus state;
    /**
     * Primitive, so an unset interval reads as 0.
     */
    private int trackingInterval;
    private LocationUseStatus locationUseStatus;
    private TaxAuthorityType taxAuthorityType;
    /**
     * May be null until set; the getter hands out this same map, so changes made to it change the
     * logbook.
     */
    private HashMap<String, PropertyModel> properties;

    /**
     * Public and also written through setCreatedOnServer and setSyncedToServer; both read false
     * until set.
     */
    public boolean isCreatedOnServer;
    public boolean isSyncedToServer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModuleLogbookId() {
        return moduleLogbookId;
    }

    public void setModuleLogbookId(String moduleLogbookId) {
        this.moduleLogbookId = moduleLogbookId;
    }

    public String getServerLogbookId() {
        return serverLogbookId;
    }

    public void setServerLogbookId(String serverLogbookId) {
        this.serverLogbookId = serverLogbookId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLogbookName() {
        return logbookName;
    }

    public void setLogbookName(String logbookName) {
        this.logbookName = logbookName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComplianceSet() {
        return complianceSet;
    }

    public void setComplianceSet(String complianceSet) {
        this.complianceSet = complianceSet;
    }

    public String getLastUpdateLogbook() {
        return lastUpdateLogbook;
    }

    public void setLastUpdateLogbook(String lastUpdateLogbook) {
        this.lastUpdateLogbook = lastUpdateLogbook;
    }

    public void setLastUpdatedTrips(String lastUpdatedTrips) {
        this.lastUpdatedTrips = lastUpdatedTrips;
    }

    public LogbookStatus getState() {
        return state;
    }

    public void setState(LogbookStatus state) {
        this.state = state;
    }

    public int getTrackingInterval() {
        return trackingInterval;
    }

    public void setTrackingInterval(int trackingInterval) {
        this.trackingInterval = trackingInterval;
    }

    public LocationUseStatus getLocationUseStatus() {
        return locationUseStatus;
    }

    public void setLocationUseStatus(LocationUseStatus locationUseStatus) {
        this.locationUseStatus = locationUseStatus;
    }

    public TaxAuthorityType getTaxAuthorityType() {
        return taxAuthorityType;
    }

    public void setTaxAuthorityType(TaxAuthorityType taxAuthorityType) {
        this.taxAuthorityType = taxAuthorityType;
    }

    public HashMap<String, PropertyModel> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, PropertyModel> properties) {
        this.properties = properties;
    }

    public void setCreatedOnServer(boolean isCreatedOnServer) {
        this.isCreatedOnServer = isCreatedOnServer;
    }

    public void setSyncedToServer(boolean isSyncedToServer) {
        this.isSyncedToServer = isSyncedToServer;
    }

    /**
     * Prints the properties map through its own toString, which calls PropertyModel.toString for
     * each value; a null map prints as null.
     */
    @Override
    public String toString() {
        return "LogbookModel{moduleLogbookId='" + moduleLogbookId + "', serverLogbookId='" + serverLogbookId
                + "', userId='" + userId + "', logbookName='" + logbookName + "', vin='" + vin
                + "', licensePlate='" + licensePlate + "', description='" + description + "', state=" + state
                + ", trackingInterval=" + trackingInterval + ", locationUseStatus=" + locationUseStatus
                + ", taxAuthorityType=" + taxAuthorityType + ", complianceSet='" + complianceSet
                + "', lastUpdateLogbook='" + lastUpdateLogbook + "', lastUpdatedTrips='" + lastUpdatedTrips
                + "', isCreatedOnServer=" + isCreatedOnServer + ", isSyncedToServer=" + isSyncedToServer
                + ", properties=" + properties + "}";
    }
}
