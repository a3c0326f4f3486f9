/*
 * Plain holder for one stored event, built by findLatest from a table row. The constructor sets
 * everything except thingId, which stays null until setThingId is called.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

import java.util.Date;

public class TrackingEvent {
    private boolean configured;
    private String thingId;
    private long id;
    private EventType type;
    private Date timestamp;
    private String version;
    private String externalId;
    private String fileUrl;

    /**
     * id, type, timestamp, version, external ID and file URL come straight from the row's columns.
     */
    public TrackingEvent(long id, EventType type, Date timestamp, String version, String externalId, String fileUrl) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.version = version;
        this.externalId = externalId;
        this.fileUrl = fileUrl;
    }

    public String getThingId() {
        return thingId;
    }

    public void setThingId(String thingId) {
        this.thingId = thingId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "TrackingEvent{" +
                "configured=" + configured +
                ", thingId='" + thingId + '\'' +
                ", url='" + fileUrl + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", timestamp=" + timestamp +
                ", version='" + version + '\'' +
                ", externalID='" + externalId + '\'' +
                '}';
    }
}
