/*
 * Creates the encrypted SQLCipher schema for the driver logbook: user, logbook, trip, properties,
 * waypoints and trackpoints tables, plus two triggers that keep a trip's start and stop waypoints
 * in step with the trip's departure and arrival columns. SQLiteOpenHelper calls onCreate once,
 * when the file does not exist yet, and onOpen on every open. The key is not held here; it is
 * passed by whoever calls getWritableDatabase.
 */
package com.meldalio.connected.car.database;

import android.content.Context;

import com.meldalio.connected.car.util.AppLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class LogbookDatabaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	/**
	 * Distinct from driverlogbook.db, the older file that LogbookDatabaseManager.migrateDatabase
	 * copies from and then deletes.
	 */
	private static final String DATABASE_NAME = "driverlogbookDatabase.db";
	public Context context;

	public LogbookDatabaseHelper(Context context) {
		// A null cursor factory leaves cursor creation to the library default; with version 1,
		// onCreate builds the whole schema on first open.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		AppLogger.info("DLDatabaseHelper", "In DLDatabaseHelper constructor method");
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogger.info("DLDatabaseHelper", "In DLDatabaseHelper create method");
		String query = "CREATE TABLE user ( _id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT );";
		db.execSQL(query);
		AppLogger.debug("DLDatabaseHelper", query);
		// local_logbook_id is how other tables refer to a logbook: trip, waypoints, trackpoints
		// and properties store it as text in their logbook_id columns, not the integer _id.
		query = "CREATE TABLE logbook ( _id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,local_logbook_id TEXT NOT NULL UNIQUE ,server_logbook_id TEXT,url TEXT,vin TEXT,license_plate TEXT,logbook_name TEXT,description TEXT,state INTEGER ,tracking INTEGER ,location_use_status INTEGER ,created_on_server INTEGER ,synced_to_server INTEGER ,compliance_set TEXT,last_update TEXT,last_updated_trips TEXT,tax_authority_type INTEGER ,gps_cycle INTEGER  );";
		db.execSQL(query);
		AppLogger.debug("DLDatabaseHelper", query);
		// local_trip_id is NOT NULL UNIQUE and is the value the triggers match against
		// waypoints.trip_id; mileages are REAL while coordinates are kept as TEXT.
		query = "CREATE TABLE trip (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_trip_id TEXT,logbook_id TEXT NOT NULL,local_trip_id TEXT NOT NULL UNIQUE ,user_id TEXT,url TEXT,trip_status_id TEXT,last_update TEXT,last_updated_waypoints TEXT,last_updated_trackpoints TEXT,created_on_server INTEGER ,synced_to_server INTEGER ,trip_type INTEGER ,departure_datetime TEXT,departure_longitude TEXT,departure_latitude TEXT,departure_altitude TEXT,departure_mileage REAL ,arrival_datetime TEXT,arrival_longitude TEXT,arrival_latitude TEXT,arrival_altitude TEXT,arrival_mileage REAL ,departure_country TEXT,departure_locality TEXT,departure_region TEXT,departure_code TEXT,departure_street_address TEXT,arrival_country TEXT,arrival_locality TEXT,arrival_region TEXT,arrival_code TEXT,arrival_street_address TEXT,trip_purpose TEXT,visited_organization TEXT,note TEXT,category TEXT,trip_name TEXT,description TEXT );";
		db.execSQL(query);
		AppLogger.debug("DLDatabaseHelper", query);
		// A property row can point at a logbook, a trip or a waypoint, and all three link columns
		// are nullable.
		query = "CREATE TABLE properties (_id INTEGER PRIMARY KEY AUTOINCREMENT,logbook_id TEXT NULL ,local_trip_id TEXT NULL ,waypoint_id TEXT NULL ,user_id TEXT,property_key TEXT,property_value TEXT,description TEXT);";
		db.execSQL(query);
		AppLogger.debug("DLDatabaseHelper", query);
		// waypoint_type separates start and stop waypoints, which is what the triggers below
		// select on.
		query = "CREATE TABLE waypoints (_id INTEGER PRIMARY KEY AUTOINCREMENT,waypoint_id TEXT,trip_id TEXT,user_id TEXT,logbook_id TEXT NOT NULL,name TEXT,timestamp TEXT,longitude TEXT,latitude TEXT,altitude TEXT,description TEXT,last_update TEXT,label TEXT,address_country TEXT,address_locality TEXT,address_region TEXT,postal_code TEXT,street_address TEXT,waypoint_type INTEGER ,synced_to_server INTEGER );";
		db.execSQL(query);
		query = "CREATE TABLE trackpoints (_id INTEGER PRIMARY KEY AUTOINCREMENT,trackpoint_id TEXT,trip_id TEXT,user_id TEXT,logbook_id TEXT NOT NULL,timestamp TEXT,key TEXT,value TEXT,longitude TEXT,latitude TEXT,altitude TEXT,location_provider TEXT,synced_to_server INTEGER );";
		db.execSQL(query);
		// The triggers come last because they are declared on trip and update waypoints, so both
		// tables must already exist.
		db.execSQL(WaypointTriggerSql.startTriggerSql);
		AppLogger.debug("DLDatabaseHelper", WaypointTriggerSql.startTriggerSql);
		db.execSQL(WaypointTriggerSql.stopTriggerSql);
		AppLogger.debug("DLDatabaseHelper", WaypointTriggerSql.stopTriggerSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs on every open because SQLite's foreign_keys setting belongs to the connection and
		// is not stored in the file.
		if (!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

}
