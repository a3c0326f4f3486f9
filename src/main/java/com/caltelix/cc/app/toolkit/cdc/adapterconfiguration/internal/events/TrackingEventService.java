package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

/**
 * Call open or openWithKey first, then track and findLatest, then close. The SQLite implementation
 * returns null from findLatest when no row matches.
 */
public interface TrackingEventService {

    /**
     * Opens database connection without a key.
     * To open it with password protection use {@link TrackingEventService#openWithKey} method.
     */
    void open();

    /**
     * Opens database connection. For encrypted databases the key is used as password.
     *
     * @param key Password for encrypted databases
     */
    void openWithKey(char[] key);

    /**
     * Same as trackWithDetails with empty version, externalId and url.
     */
    long track(EventType eventType, AdapterConfigurationDeviceDescriptor deviceDescriptor);

    /**
     * Write event of specified type with details about version and externalId
     *
     * @param eventType        Event type. Must not be null
     * @param version          Version of downloaded file. Maybe null or empty
     * @param externalId       External identifier. Maybe null or empty
     * @param deviceDescriptor Device descriptor. Must not be null
     * @param url              Url of file. Maybe null or empty
     * @return Record identifier. -1 is not successful insertion
     */
    long trackWithDetails(EventType eventType, String version, String externalId,
                                 AdapterConfigurationDeviceDescriptor deviceDescriptor, String url);

    /**
     * Get latest event. Getting by event type, productId and thingId
     *
     * @param eventType        Event type. Must not be null or empty
     * @param deviceDescriptor Device descriptor. Must not be null
     * @return TrackingEvent latest object
     */
    TrackingEvent findLatest(EventType eventType, AdapterConfigurationDeviceDescriptor deviceDescriptor);

    /**
     * Closes database connection.
     */
    void close();

}
