package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseConfig;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseGateway;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db.DatabaseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The encrypted (SQLCipher) database of the adapter configuration, opened as SqliteTrackingEventService opens it
// (that class is not in the build yet: AdapterConfigurationDeviceDescriptor is missing).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedTrackingDatabaseTest implements TrackingEventSchema {

    private static DatabaseGateway open(int version) {
        DatabaseConfig config = new DatabaseConfig();
        config.setName(DATABASE_NAME);
        config.setVersion(version);
        config.setCreateSql(CREATE_TABLE_SQL);
        config.setDropSql(DROP_TABLE_SQL);
        config.setType(DatabaseType.ENCRYPTED);
        config.setKey("secret".toCharArray());
        return DatabaseGateway.create(RuntimeEnvironment.getApplication(), config);
    }

    private static void track(long timestamp) {
        DatabaseGateway database = open(DATABASE_VERSION);
        ContentValues values = new ContentValues();
        values.put(TYPE_COLUMN, "DOWNLOAD");
        values.put(TIMESTAMP_COLUMN, timestamp);
        database.insert(TABLE_NAME, values);
        database.close();
    }

    private static Long latest(int version) {
        DatabaseGateway database = open(version);
        Cursor cursor = database.query(TABLE_NAME, new String[]{TIMESTAMP_COLUMN}, TYPE_COLUMN + "='DOWNLOAD'", "timestamp DESC");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
            database.close();
        }
    }

    @Test
    public void keepsTheEventsItWrites() {
        track(41L);
        track(42L);
        assertEquals(Long.valueOf(42L), latest(DATABASE_VERSION));
    }

    @Test
    public void upgradeDropsTheEvents() {
        track(42L);
        assertNull(latest(DATABASE_VERSION + 1));
    }
}
