/*
 * Holds the one shared encrypted connection to the logbook database and moves data from the older
 * driverlogbook.db file into it. initializeInstance must be called with a helper before
 * getInstance, getDatabase or migrateDatabase; otherwise getInstance throws IllegalStateException.
 * getDatabase opens the connection lazily with the key from LogbookService2 and reuses it
 * afterwards. migrateDatabase attaches the old file as oldDB, copies each table inside one
 * transaction, rewrites logbook references with MigrationSql, and deletes the old file only when
 * all of that succeeded.
 */
package com.meldalio.connected.car.database;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.DatabaseKeyProvider;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class LogbookDatabaseManager {

	/**
	 * The instance, the helper and the open connection are all static, so every caller shares the
	 * same connection.
	 */
	private static LogbookDatabaseManager instance;
	private static LogbookDatabaseHelper databaseHelper;
	private AtomicInteger counter = new AtomicInteger();
	private static SQLiteDatabase database = null;

	/**
	 * Only the first call has any effect; a later helper, even a different one, is ignored because
	 * instance is no longer null.
	 */
	public static synchronized void initializeInstance(LogbookDatabaseHelper helper) {
		if (instance == null) {
			instance = new LogbookDatabaseManager();
			databaseHelper = helper;
		}
	}

	public static synchronized LogbookDatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(LogbookDatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls open the connection only once; the key is read
	 * only on that first call and is not read again for the cached connection.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			database = databaseHelper.getWritableDatabase(LogbookService2.getEncryptionKey2());
			AppLogger.debug("DLDatabaseManager", "In openDatabase method");
		}
		return database;
	}

	public static DLResponse migrateDatabase(String encryptionKey) {
		DLResponse returnValue = DLResponse.SUCCESS;
		AppLogger.debug("DLDatabaseManager", "Inside migrateDatabase method");
		// Without the old file the method returns DATABASE_MIGRATION_ALREADY_EXECUTED and changes
		// nothing, so a repeat call after a successful migration, which deleted the file, does
		// nothing.
		if (oldDatabaseExists()) {
			SQLiteDatabase db = getInstance().getDatabase();
			// Attach the old database, copy its rows over and remap the logbook ids
			try {
				// ATTACH runs before beginTransaction because SQLite refuses to attach a database
				// inside a transaction; the old file's key is derived from the encryptionKey
				// argument, while the main connection uses LogbookService2.getEncryptionKey2().
				db.rawExecSQL("ATTACH DATABASE '" + LogbookService2.getContext().getDatabasePath("driverlogbook.db") + "' AS oldDB KEY '" + DatabaseKeyProvider.deriveKey(encryptionKey) + "';");
				// Everything from here to setTransactionSuccessful commits or rolls back as one
				// unit.
				db.beginTransaction();
				String query = " INSERT INTO user(user_id) SELECT user_id FROM oldDB.user;";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_USER_DATA --" + query);

				// Logbooks whose name already exists in the new database are skipped: an old
				// logbook named Car A is not copied when a Car A row is already present, and its
				// child rows are repointed later by the MigrationSql updates.
				query = " INSERT INTO logbook ( user_id,local_logbook_id,server_logbook_id,url,last_update,last_updated_trips,vin,license_plate,logbook_name,description,tracking,location_use_status,compliance_set,created_on_server,synced_to_server,state,gps_cycle,tax_authority_type ) SELECT user_id,local_logbook_id,server_logbook_id,url,last_update,last_updated_trips,vin,license_plate,logbook_name,description,tracking,location_use_status,compliance_set,created_on_server,synced_to_server,state,gps_cycle,tax_authority_type FROM  oldDB.logbook WHERE logbook_name NOT IN(SELECT logbook_name FROM logbook);";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_LOGBOOK_DATA --" + query);

				// Trips, properties, waypoints and trackpoints are copied in full with their old
				// logbook_id values unchanged; the remapping runs only after all inserts.
				query = " INSERT INTO trip ( local_trip_id,server_trip_id,logbook_id,user_id,url,trip_status_id,last_update,last_updated_waypoints,last_updated_trackpoints,created_on_server,synced_to_server,trip_type,departure_datetime,departure_longitude,departure_latitude,departure_altitude,departure_mileage,arrival_datetime,arrival_longitude,arrival_latitude,arrival_altitude,arrival_mileage,departure_country,departure_locality,departure_region,departure_code,departure_street_address,arrival_country,arrival_locality,arrival_region,arrival_code,arrival_street_address,trip_purpose,visited_organization,note,category,trip_name,description ) SELECT local_trip_id,server_trip_id,logbook_id,user_id,url,trip_status_id,last_update,last_updated_waypoints,last_updated_trackpoints,created_on_server,synced_to_server,trip_type,departure_datetime,departure_longitude,departure_latitude,departure_altitude,departure_mileage,arrival_datetime,arrival_longitude,arrival_latitude,arrival_altitude,arrival_mileage,departure_country,departure_locality,departure_region,departure_code,departure_street_address,arrival_country,arrival_locality,arrival_region,arrival_code,arrival_street_address,trip_purpose,visited_organization,note,category,trip_name,description FROM  oldDB.trip;";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_TRIP_DATA --" + query);

				query = " INSERT INTO properties ( logbook_id,local_trip_id,waypoint_id,user_id,property_key,property_value,description ) SELECT logbook_id,local_trip_id,waypoint_id,user_id,property_key,property_value,description FROM  oldDB.properties;";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_PROPERTIES_DATA --" + query);

				query = " INSERT INTO waypoints(waypoint_id,trip_id,user_id,logbook_id,name,timestamp,latitude,longitude,altitude,description,last_update,label,waypoint_type,address_country,address_locality,address_region,postal_code,street_address,synced_to_server) SELECT waypoint_id,trip_id,user_id,logbook_id,name,timestamp,latitude,longitude,altitude,description,last_update,label,waypoint_type,address_country,address_locality,address_region,postal_code,street_address,synced_to_server FROM oldDB.waypoints;";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_WAY_POINTS_DATA --" + query);

				query = " INSERT INTO trackpoints(trip_id,trackpoint_id,user_id,logbook_id,timestamp,key,value,latitude,longitude,altitude,location_provider,synced_to_server) SELECT trip_id,trackpoint_id,user_id,logbook_id,timestamp,key,value,latitude,longitude,altitude,location_provider,synced_to_server FROM oldDB.trackpoints;";
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "COPY_TRACK_POINTS_DATA --" + query);

				// The four updates must run after the copies and while oldDB is still attached,
				// because they join the new logbook table to oldDB.logbook by name to translate
				// old local_logbook_id values.
				query = MigrationSql.updateTripLogbookSql;
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "UPDATE_TRIP_DATA --" + query);

				query = MigrationSql.updateTrackpointsLogbookSql;
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "UPDATE_TRACK_POINTS_DATA --" + query);

				query = MigrationSql.updateWaypointsLogbookSql;
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "UPDATE_WAY_POINTS_DATA --" + query);

				query = MigrationSql.updatePropertiesLogbookSql;
				db.rawExecSQL(query);
				AppLogger.debug("DLDatabaseManager", "UPDATE_PROPERTIES_DATA --" + query);
				// Only marks the transaction for commit; the commit itself happens in
				// endTransaction in the finally block.
				db.setTransactionSuccessful();

			} catch (SQLiteException e) {
				// Any SQLiteException leaves the transaction unmarked, so endTransaction below
				// rolls back every insert and update and the old file is kept for another attempt.
				AppLogger.error("DLDatabaseManager", e.getMessage());
				returnValue = DLResponse.DATABASE_MIGRATION_FAILED;
			} finally {
				try {
					// The check covers an exception thrown by ATTACH, which happens before any
					// transaction has begun.
					if (db.inTransaction()) {
						db.endTransaction();
					}
					// The old file is deleted only after a committed migration; after a failure it
					// stays, so oldDatabaseExists still reports true.
					if (returnValue == DLResponse.SUCCESS) {
						LogbookService2.getContext().deleteDatabase("driverlogbook.db");
					}
				} catch (SQLiteException e) {
					AppLogger.error("DLDatabaseManager", "Exception in closeDB" + e.getMessage());
					returnValue = DLResponse.DATABASE_MIGRATION_FAILED;
				}
			}
			AppLogger.debug("DLDatabaseManager", "migrateDatabase successful");
		} else {
			returnValue = DLResponse.DATABASE_MIGRATION_ALREADY_EXECUTED;
			AppLogger.debug("DLDatabaseManager", "migrateDatabase -- no old database present to migrate from");
		}
		AppLogger.debug("DLDatabaseManager", "migrateDatabase end");
		return returnValue;
	}

	public static boolean oldDatabaseExists() {
		// Looks in the app's standard database directory, the same path that migrateDatabase
		// attaches and later deletes.
		File database = LogbookService2.getContext().getDatabasePath("driverlogbook.db");
		boolean value = database.exists();
		return value;
	}

}
