/*
 * Stores tracking events in one SQLite table and reads back the newest event for a type and
 * device. openWithKey builds a DatabaseConfig from the schema constants and the manifest's
 * database type and opens it through DatabaseGateway. Open must be called before track,
 * trackWithDetails or findLatest, which use the gateway it sets. Rows carry the event name, a
 * millisecond timestamp, version, external ID, the device's product and thing IDs, and a file URL.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseConfig;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseGateway;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

final class SqliteTrackingEventService implements TrackingEventSchema, TrackingEventService {

    private DatabaseGateway database;
    private Context context;

    SqliteTrackingEventService(Context context) {
        this.context = context;
    }

    @Override
    public final void open() {
        // Passes a null key, so the encrypted type is opened without a password.
        openWithKey(null);
    }

    @Override
    public final void openWithKey(char[] key) {
        DatabaseConfig config = new DatabaseConfig();
        config.setName(DATABASE_NAME);
        config.setVersion(DATABASE_VERSION);
        config.setCreateSql(CREATE_TABLE_SQL);
        config.setDropSql(DROP_TABLE_SQL);
        config.setType(getDatabaseType());
        config.setKey(key);
        database = DatabaseGateway.create(context, config);
    }

    @Override
    public final void close(){
        database.close();
    }

    @Override
    public final long track(EventType eventType, AdapterConfigurationDeviceDescriptor deviceDescriptor) {
        // Fills version, external ID and URL with empty strings rather than null.
        return trackWithDetails(eventType, "", "", deviceDescriptor, "");
    }

    @Override
    public final long trackWithDetails(EventType eventType,
                                       String version,
                                       String externalId,
                                       AdapterConfigurationDeviceDescriptor deviceDescriptor,
                                       String url) {
        Assert.assertNotEmpty(eventType, "eventType");
        Assert.assertNotEmpty(deviceDescriptor, "deviceDescriptor");
        LogUtils.info("Tracking event for given type: %s and version: %s and externalId: %s", eventType, version, externalId);
        ContentValues values = new ContentValues();
        values.put(TYPE_COLUMN, eventType.name());
        // Milliseconds since the epoch; findLatest sorts on this column.
        values.put(TIMESTAMP_COLUMN, new Date().getTime());
        values.put(VERSION_COLUMN, version);
        values.put(EXTERNAL_ID_COLUMN, externalId);
        values.put(PRODUCT_ID_COLUMN, deviceDescriptor.getProductID());
        values.put(THING_ID_COLUMN, deviceDescriptor.getThingID());
        values.put(FILE_URL_COLUMN, url);
        // Row ID of the new row, or -1 if the insert failed.
        return database.insert(TABLE_NAME, values);
    }

    @Override
    public final TrackingEvent findLatest(EventType eventType,
                                          AdapterConfigurationDeviceDescriptor deviceDescriptor) {
        Assert.assertNotEmpty(eventType, "eventType");
        Assert.assertNotEmpty(deviceDescriptor, "deviceDescriptor");
        LogUtils.info("Looking latest event for given type: %s ", eventType);

        String[] columns = new String[]{ID_COLUMN, TYPE_COLUMN, TIMESTAMP_COLUMN, VERSION_COLUMN,
                EXTERNAL_ID_COLUMN, PRODUCT_ID_COLUMN, THING_ID_COLUMN, FILE_URL_COLUMN};

        // Values are inlined as quoted literals. For example, UPDATE_AVAILABLE with product ID a'b
        // and thing ID t1 gives type='UPDATE_AVAILABLE' and productId='a''b' and thingId='t1'.
        String selection = String.format("%s='%s' and %s='%s' and %s='%s'",
                TYPE_COLUMN, eventType, PRODUCT_ID_COLUMN, escapeSqlLiteral(deviceDescriptor.getProductID()),
                THING_ID_COLUMN, escapeSqlLiteral(deviceDescriptor.getThingID()));

        Cursor cursor = null;
        try {
            // Ordering by timestamp, newest first, makes the first row the latest event.
            cursor = database.query(TABLE_NAME, columns, selection, "timestamp DESC");
            // moveToFirst is false when no row matches, which leads to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                // The *_INDEX constants match the order of the columns array above.
                int id = cursor.getInt(ID_INDEX);
                String typeValue = cursor.getString(TYPE_INDEX);
                long time = cursor.getLong(TIMESTAMP_INDEX);
                Date timestamp = new Date(time);
                String version = cursor.getString(VERSION_INDEX);
                String externalId = cursor.getString(EXTERNAL_ID_INDEX);
                String fileUrl = cursor.getString(FILE_URL_INDEX);
                // valueOf reverses the eventType.name() stored by trackWithDetails.
                return new TrackingEvent(id, EventType.valueOf(typeValue), timestamp, version, externalId, fileUrl);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Doubles single quotes so the value stays inside its quoted SQL literal
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Reads the manifest meta-data database:type and defaults to ENCRYPTED. A value is upper-cased
     * first, so standard gives STANDARD. A missing bundle or an unknown value such as plain
     * throws; the exception is caught and ENCRYPTED is kept.
     */
    private DatabaseType getDatabaseType() {
        DatabaseType type = DatabaseType.ENCRYPTED;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String property = metaData.getString("database:type");
            if (StringUtils.isNotEmpty(property)) {
                type = DatabaseType.valueOf(property.toUpperCase());
            }
        } catch (Exception e) {
            LogUtils.debug("No property found in configuration: database:type");
        }

        return type;
    }

}
