/*
 * Holds the data of one recorded trip: identifiers, update stamps and times kept as strings,
 * departure and arrival location, address and mileage, purpose fields, way point and track point
 * lists, a property map and two server flags. Type and status are stored as TripType and
 * TripStatus constants. They can also be read and written as decimal strings, which pass through
 * each enum's getValue and fromValue and fall back to the business-trip type and CREATED status on
 * text or codes they do not recognise. equals and hashCode cover the same set of fields and
 * compare the lists and map by content.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java serialization of an instance succeeds only if every non-null referenced object, including
 * the location and address models, the list elements and the property values, is itself
 * serializable.
 */
public class TripModel implements Serializable {

    private String logbookId;
    private String serverTripId;
    private String url;
    private String name;
    private String description;
    private String lastUpdated;
    private String lastUpdatedWayPoints;
    private String lastUpdatedTrackPoints;
    /**
     * Starts as the business-trip type; a null set through setTripType is replaced with that
     * default only by the string accessors, not by getTripType.
     */
    private TripType tripType = TripType.DLTripTypeBusinessTrip;
    /**
     * Starts as CREATED; like the type, a null is reset only by getEnumState and setEnumState.
     */
    private TripStatus tripStatus = TripStatus.CREATED;
    private String departureTime;
    private String arrivalTime;
    private LocationModel arrivalLocation;
    private LocationModel departureLocation;
    private AddressModel departureAddress;
    private AddressModel arrivalAddress;
    private double departureMileage;
    private double arrivalMileage;
    private String tripPurpose;
    private String visitedOrganization;
    private String note;
    private String moduleTripId;
    private String logRecordId;

    /**
     * Both point lists start null and are handed out and taken in by reference, so a caller's
     * later edits to a list change this trip's equals and hashCode results.
     */
    private ArrayList<WayPointModel> wayPointModels;
    private ArrayList<TrackPointModel> trackPointModels;

    /**
     * These flags have setters but no getters, so callers read them directly; both take part in
     * equals and hashCode.
     */
    public boolean isCreatedOnServer;
    public boolean isSyncedToServer;

    /**
     * Stays null until setProperties is called; equals treats a null map and an empty map as
     * different even though both hash to 0.
     */
    private HashMap<String, PropertyModel> properties = null;
    private String userId;

    public TripModel(){

    }

    /**
     * Gives the same state as the no-argument constructor: properties stays null and every other
     * field keeps its default.
     */
    public TripModel(byte b) {
        properties = null;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this trip.
     */
    public HashMap<String, PropertyModel> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, PropertyModel> properties) {
        this.properties = properties;
    }

    public String getLogbookId() {
        return logbookId;
    }

    public void setLogbookId(String logbookId) {
        this.logbookId = logbookId;
    }

    public String getServerTripId() {
        return serverTripId;
    }

    public void setServerTripId(String trip) {
        this.serverTripId = trip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getLastUpdatedWayPoints() {
        return lastUpdatedWayPoints;
    }

    public void setLastUpdatedWayPoints(String lastUpdatedWayPoints) {
        this.lastUpdatedWayPoints = lastUpdatedWayPoints;
    }

    public String getLastUpdatedTrackPoints() {
        return lastUpdatedTrackPoints;
    }

    public void setLastUpdatedTrackPoints(String lastUpdatedTrackPoints) {
        this.lastUpdatedTrackPoints = lastUpdatedTrackPoints;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public LocationModel getArrivalLocation() {
        return arrivalLocation;
    }

    public void setArrivalLocation(LocationModel arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }

    public LocationModel getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(LocationModel departureLocation) {
        this.departureLocation = departureLocation;
    }

    public AddressModel getDepartureAddress() {
        return departureAddress;
    }

    public void setDepartureAddress(AddressModel departureAddress) {
        this.departureAddress = departureAddress;
    }

    public AddressModel getArrivalAddress() {
        return arrivalAddress;
    }

    public void setArrivalAddress(AddressModel arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }

    public double getDepartureMileage() {
        return departureMileage;
    }

    public void setDepartureMileage(double departureMileage) {
        this.departureMileage = departureMileage;
    }

    public double getArrivalMileage() {
        return arrivalMileage;
    }

    public void setArrivalMileage(double arrivalMileage) {
        this.arrivalMileage = arrivalMileage;
    }

    public String getTripPurpose() {
        return tripPurpose;
    }

    public void setTripPurpose(String tripPurpose) {
        this.tripPurpose = tripPurpose;
    }

    public String getVisitedOrganization() {
        return visitedOrganization;
    }

    public void setVisitedOrganization(String visitedOrganization) {
        this.visitedOrganization = visitedOrganization;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getModuleTripId() {
        return moduleTripId;
    }

    public void setModuleTripId(String moduleTripId) {
        this.moduleTripId = moduleTripId;
    }

    public String getLogRecordId() {
        return logRecordId;
    }

    public ArrayList<WayPointModel> getWayPointModels() {
        return wayPointModels;
    }

    public void setWayPointModels(ArrayList<WayPointModel> wayPointModels) {
        this.wayPointModels = wayPointModels;
    }

    public ArrayList<TrackPointModel> getTrackPointModels() {
        return trackPointModels;
    }

    public void setTrackPointModels(ArrayList<TrackPointModel> trackPointModels) {
        this.trackPointModels = trackPointModels;
    }

    public void setCreatedOnServer(boolean isCreatedOnServer) {
        this.isCreatedOnServer = isCreatedOnServer;
    }

    public void setSyncedToServer(boolean isSyncedToServer) {
        this.isSyncedToServer = isSyncedToServer;
    }

    /**
     * Repairs a null type to the business-trip default before reading it, then turns its code into
     * a decimal string, e.g. DLTripTypeTripToWork gives "1".
     */
    public String getEnumTripType() {
        if (tripType == null) {
            tripType = TripType.DLTripTypeBusinessTrip;
        }
        return "" + tripType.getValue();
    }

    /**
     * Accepts the code as text: "2" gives DLTripTypePrivate, while null, "abc" or " 2" fail to
     * parse and become 0, and a parsed but unknown code such as "9" also ends as
     * DLTripTypeBusinessTrip through fromValue.
     */
    public void setEnumTripType(String enumTripType) {
        if (tripType == null) {
            tripType = TripType.DLTripTypeBusinessTrip;
        }
        int value;
        // Text beyond int range, such as "3000000000", also throws NumberFormatException and so is
        // treated as 0.
        try {
            value = Integer.valueOf(enumTripType);
        } catch (NumberFormatException ex) {
            value = 0;
        }
        // The type never ends null here, since fromValue returns a constant for every int.
        tripType = TripType.fromValue(value);
    }

    public TripType getTripType() {
        return tripType;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    /**
     * Works like getEnumTripType for the status: a null status is first set to CREATED, and
     * COMPLETED, for example, is returned as "4".
     */
    public String getEnumState() {
        if (tripStatus == null) {
            tripStatus = TripStatus.CREATED;
        }
        return "" + tripStatus.getValue();
    }

    /**
     * Parses like setEnumTripType: "3" gives STOPPED; null, non-numeric or out-of-range text
     * becomes 0 and so CREATED, as does any code TripStatus.fromValue does not list, such as "9"
     * or "-1".
     */
    public void setEnumState(String enumState) {
        if (tripStatus == null) {
            tripStatus = TripStatus.CREATED;
        }
        int value;
        try {
            value = Integer.valueOf(enumState);
        } catch (NumberFormatException ex) {
            value = 0;
        }
        // fromValue returns a constant for every int, so the status never ends null here.
        tripStatus = TripStatus.fromValue(value);
    }

    public TripStatus getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(TripStatus tripStatus) {
        this.tripStatus = tripStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints one field per line; the point lists and the two server flags are left out, and type
     * and status appear by constant name rather than numeric code.
     */
    @Override
    public String toString() {
        return "\nTripModel{" +
                "\nlogbookId='" + logbookId + '\'' +
                ",\n moduleTripId='" + moduleTripId + '\'' +
                ",\n serverTripId='" + serverTripId + '\'' +
                ",\n url='" + url + '\'' +
                ",\n name='" + name + '\'' +
                ",\n description='" + description + '\'' +
                ",\n lastUpdated='" + lastUpdated + '\'' +
                ",\n lastUpdatedWayPoints='" + lastUpdatedWayPoints + '\'' +
                ",\n lastUpdatedTrackPoints='" + lastUpdatedTrackPoints + '\'' +
                ",\n type='" + tripType.name() + '\'' +
                ",\n state='" + tripStatus.name() + '\'' +
                ",\n departureTime='" + departureTime + '\'' +
                ",\n arrivalTime='" + arrivalTime + '\'' +
                ",\n arrivalLocation=" + arrivalLocation +
                ",\n departureLocation=" + departureLocation +
                ",\n departureAddress=" + departureAddress +
                ",\n arrivalAddress=" + arrivalAddress +
                ",\n departureMileage=" + departureMileage +
                ",\n arrivalMileage=" + arrivalMileage +
                ",\n tripPurpose='" + tripPurpose + '\'' +
                ",\n visitedOrganization='" + visitedOrganization + '\'' +
                ",\n note='" + note + '\'' +
                ",\n properties=" + properties +
                ",\n userId=" + userId +
                '}';
    }

    /**
     * Checks the flags and mileages first, then identifiers and enums, then strings, nested
     * models, lists, the property map and finally the user id, stopping at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so a null argument returns false; a subclass instance can
        // still compare equal.
        if (!(o instanceof TripModel)) return false;

        TripModel tripModel = (TripModel) o;

        if (isCreatedOnServer != tripModel.isCreatedOnServer) return false;
        if (isSyncedToServer != tripModel.isSyncedToServer) return false;
        // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches the
        // doubleToLongBits hashing in hashCode.
        if (Double.compare(tripModel.getDepartureMileage(), getDepartureMileage()) != 0) return false;
        if (Double.compare(tripModel.getArrivalMileage(), getArrivalMileage()) != 0) return false;
        if (getLogbookId() != null ? !getLogbookId().equals(tripModel.getLogbookId()) : tripModel.getLogbookId() != null)
            return false;
        if (getModuleTripId() != null ? !getModuleTripId().equals(tripModel.getModuleTripId()) : tripModel.getModuleTripId() != null)
            return false;
        // Enum constants are single instances, so identity comparison is enough, and two null
        // values count as equal.
        if (getTripType() != tripModel.getTripType()) return false;
        if (getTripStatus() != tripModel.getTripStatus()) return false;
        if (getServerTripId() != null ? !getServerTripId().equals(tripModel.getServerTripId()) : tripModel.getServerTripId() != null)
            return false;
        if (getUrl() != null ? !getUrl().equals(tripModel.getUrl()) : tripModel.getUrl() != null)
            return false;
        if (getName() != null ? !getName().equals(tripModel.getName()) : tripModel.getName() != null)
            return false;
        if (getDescription() != null ? !getDescription().equals(tripModel.getDescription()) : tripModel.getDescription() != null)
            return false;
        if (getLastUpdated() != null ? !getLastUpdated().equals(tripModel.getLastUpdated()) : tripModel.getLastUpdated() != null)
            return false;
        if (getLastUpdatedWayPoints() != null ? !getLastUpdatedWayPoints().equals(tripModel.getLastUpdatedWayPoints()) : tripModel.getLastUpdatedWayPoints() != null)
            return false;
        if (getLastUpdatedTrackPoints() != null ? !getLastUpdatedTrackPoints().equals(tripModel.getLastUpdatedTrackPoints()) : tripModel.getLastUpdatedTrackPoints() != null)
            return false;
        if (getDepartureTime() != null ? !getDepartureTime().equals(tripModel.getDepartureTime()) : tripModel.getDepartureTime() != null)
            return false;
        if (getArrivalTime() != null ? !getArrivalTime().equals(tripModel.getArrivalTime()) : tripModel.getArrivalTime() != null)
            return false;
        if (getArrivalLocation() != null ? !getArrivalLocation().equals(tripModel.getArrivalLocation()) : tripModel.getArrivalLocation() != null)
            return false;
        if (getDepartureLocation() != null ? !getDepartureLocation().equals(tripModel.getDepartureLocation()) : tripModel.getDepartureLocation() != null)
            return false;
        if (getDepartureAddress() != null ? !getDepartureAddress().equals(tripModel.getDepartureAddress()) : tripModel.getDepartureAddress() != null)
            return false;
        if (getArrivalAddress() != null ? !getArrivalAddress().equals(tripModel.getArrivalAddress()) : tripModel.getArrivalAddress() != null)
            return false;
        if (getTripPurpose() != null ? !getTripPurpose().equals(tripModel.getTripPurpose()) : tripModel.getTripPurpose() != null)
            return false;
        if (getVisitedOrganization() != null ? !getVisitedOrganization().equals(tripModel.getVisitedOrganization()) : tripModel.getVisitedOrganization() != null)
            return false;
        if (getNote() != null ? !getNote().equals(tripModel.getNote()) : tripModel.getNote() != null)
            return false;
        // ArrayList.equals compares element by element in order, so the same points in another
        // order make the trips unequal.
        if (getWayPointModels() != null ? !getWayPointModels().equals(tripModel.getWayPointModels()) : tripModel.getWayPointModels() != null)
            return false;
        if (getTrackPointModels() != null ? !getTrackPointModels().equals(tripModel.getTrackPointModels()) : tripModel.getTrackPointModels() != null)
            return false;
        if (getProperties() != null ? !getProperties().equals(tripModel.getProperties()) : tripModel.getProperties() != null)
            return false;
        // True when both user ids are null or they are equal strings.
        return !(getUserId() != null ? !getUserId().equals(tripModel.getUserId()) : tripModel.getUserId() != null);

    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 scheme, with a null field
     * contributing 0, so equal trips get equal codes as long as the nested models' own hashCode
     * agrees with their equals.
     */
    @Override
    public int hashCode() {
        int result = getLogbookId() != null ? getLogbookId().hashCode() : 0;
        // A flag adds 1 when true and 0 when false after the running result is multiplied by 31;
        // e.g. a result of 10 with isCreatedOnServer true becomes 311.
        result = 31 * result + (isCreatedOnServer ? 1 : 0);
        result = 31 * result + (isSyncedToServer ? 1 : 0);
        result = 31 * result + (getModuleTripId() != null ? getModuleTripId().hashCode() : 0);
        result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
        result = 31 * result + (getTripStatus() != null ? getTripStatus().hashCode() : 0);
        result = 31 * result + (getServerTripId() != null ? getServerTripId().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLastUpdated() != null ? getLastUpdated().hashCode() : 0);
        result = 31 * result + (getLastUpdatedWayPoints() != null ? getLastUpdatedWayPoints().hashCode() : 0);
        result = 31 * result + (getLastUpdatedTrackPoints() != null ? getLastUpdatedTrackPoints().hashCode() : 0);
        result = 31 * result + (getDepartureTime() != null ? getDepartureTime().hashCode() : 0);
        result = 31 * result + (getArrivalTime() != null ? getArrivalTime().hashCode() : 0);
        result = 31 * result + (getArrivalLocation() != null ? getArrivalLocation().hashCode() : 0);
        result = 31 * result + (getDepartureLocation() != null ? getDepartureLocation().hashCode() : 0);
        result = 31 * result + (getDepartureAddress() != null ? getDepartureAddress().hashCode() : 0);
        result = 31 * result + (getArrivalAddress() != null ? getArrivalAddress().hashCode() : 0);
        long temp;
        // A double is hashed as Double.hashCode does: its 64 bits are folded by XOR of the high
        // and low halves; e.g. 1.0 has bits 0x3FF0000000000000, and the fold gives 0x3FF00000, or
        // 1072693248.
        temp = Double.doubleToLongBits(getDepartureMileage());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getArrivalMileage());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getTripPurpose() != null ? getTripPurpose().hashCode() : 0);
        result = 31 * result + (getVisitedOrganization() != null ? getVisitedOrganization().hashCode() : 0);
        result = 31 * result + (getNote() != null ? getNote().hashCode() : 0);
        result = 31 * result + (getWayPointModels() != null ? getWayPointModels().hashCode() : 0);
        result = 31 * result + (getTrackPointModels() != null ? getTrackPointModels().hashCode() : 0);
        result = 31 * result + (getProperties() != null ? getProperties().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        return result;
    }
}
