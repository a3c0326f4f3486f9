/*
 * Schema constants shared by SqliteTrackingEventService: the database name and version, the table
 * and column names, the column positions used to read cursors, and the create and drop statements.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

interface TrackingEventSchema {

    /**
     * Raising this makes the helpers drop and recreate the table, discarding every stored row.
     */
    int DATABASE_VERSION = 1;
    String DATABASE_NAME = "database.db";
    String TABLE_NAME = "trackineEvent";

    String ID_COLUMN = "_id";
    String ID_COLUMN_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT";
    int ID_INDEX = 0;

    String TIMESTAMP_COLUMN_TYPE = "INTEGER DEFAULT 0";
    String TEXT_COLUMN_TYPE = "TEXT NULL";

    /**
     * These positions must match the column order in findLatest's columns array.
     */
    int TYPE_INDEX = 1;
    int TIMESTAMP_INDEX = 2;
    int VERSION_INDEX = 3;
    int EXTERNAL_ID_INDEX = 4;
    int PRODUCT_ID_INDEX = 5;
    int THING_ID_INDEX = 6;
    int FILE_URL_INDEX = 7;

    String TYPE_COLUMN = "type";
    String TIMESTAMP_COLUMN = "timestamp";
    String VERSION_COLUMN = "version";
    String EXTERNAL_ID_COLUMN = "externalId";
    String PRODUCT_ID_COLUMN = "productId";
    String THING_ID_COLUMN = "thingId";
    String FILE_URL_COLUMN = "fileUrl";

    /**
     * Every column except the auto-increment ID is nullable text; the timestamp is an integer
     * defaulting to 0.
     */
    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME +
            "( " + ID_COLUMN + " " + ID_COLUMN_TYPE + ", " +
            TYPE_COLUMN + " " + TEXT_COLUMN_TYPE + ", " +
            TIMESTAMP_COLUMN + " " + TIMESTAMP_COLUMN_TYPE + ", " +
            VERSION_COLUMN + " " + TEXT_COLUMN_TYPE + ", " +
            EXTERNAL_ID_COLUMN + " " + TEXT_COLUMN_TYPE + ", " +
            PRODUCT_ID_COLUMN + " " + TEXT_COLUMN_TYPE + ", " +
            THING_ID_COLUMN + " " + TEXT_COLUMN_TYPE + ", " +
            FILE_URL_COLUMN + " " + TEXT_COLUMN_TYPE + " );";

    String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
