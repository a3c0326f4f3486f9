/*
 * Stores, reads, updates and deletes a user's logbook rows in the encrypted "logbook" table, with
 * each logbook's properties kept through PropertiesAdapter and its trips and way points through
 * TripDatabaseAdapter and WayPointAdapter. An instance is bound to one operation code and one user
 * id at construction, and every query filters on that user id. doInBackground runs the method
 * chosen by the operation code with the passed arguments. onPostExecute hands the operation code
 * and the result to any LogbookListener found among those arguments. Writes run inside
 * openDatabaseInTransaction/endTransaction pairs and reads go through openDatabase, and property
 * writes follow the logbook row write.
 */
package com.meldalio.connected.car.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.LogbookModel;
import com.meldalio.connected.car.model.LogbookStatus;
import com.meldalio.connected.car.model.PropertyModel;
import com.meldalio.connected.car.model.TaxAuthorityType;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * This class is the database adaptor of logbook table.
 * It contains all the operations that can be performed on logbook.
 */
public final class LogbookDatabaseAdapter extends DatabaseAsyncTask {
    /**
     * operation to be performed in the background
     */
    public int operation = -1;

    /**
     * user id for which login is performed
     */
    private String userId = null;

    /**
     * Constructor of the class
     * @param operation operation to be performed
     * @param userId1 user id for which login is performed
     */
    public LogbookDatabaseAdapter(int operation, String userId1) {
        // Selects the branch in doInBackground; a code outside 1 to 8 (including the default -1)
        // does nothing, so the listener receives null.
        this.operation = operation;
        // Each query and each row written is scoped to this user id, so one instance never sees
        // another user's logbooks.
        this.userId = userId1;
    }

	/**
	 * The function helps to Insert a logbook entry
	 * @param logbookModel logbook to be inserted
	 * @return success/fail
	 */
	public long insertLogbook(LogbookModel logbookModel) {
		// Stays -1 when the insert fails; on success it holds the row id that db.insert returns.
		long result = -1L;
		ContentValues cValues = new ContentValues();
		cValues.put("user_id", userId);
		// A logbook without a local id gets a random UUID, written back into the model so the
		// caller and the property rows below use the same id as the stored row.
		if (TextUtils.isEmpty(logbookModel.getModuleLogbookId())) {
			logbookModel.setModuleLogbookId(String.valueOf(UUID.randomUUID()));
		}
		cValues.put("local_logbook_id", logbookModel.getModuleLogbookId());
		cValues.put("server_logbook_id", logbookModel.getServerLogbookId());
		cValues.put("last_update", logbookModel.getLastUpdateLogbook());
		cValues.put("vin", logbookModel.getVin());
		cValues.put("url", logbookModel.getUrl());
		cValues.put("license_plate", logbookModel.getLicensePlate());
		cValues.put("logbook_name", logbookModel.getLogbookName());
		// The three enum columns are only written when the model has a value; otherwise the column
		// keeps whatever default the table gives it.
		if (logbookModel.getLocationUseStatus() != null) {
			cValues.put("location_use_status", logbookModel.getLocationUseStatus().getValue());
		}
		// The trips timestamp is set to the current time at insert rather than taken from the
		// model.
		cValues.put("last_updated_trips", ServiceUtils.getCurrentTime());
		cValues.put("created_on_server", logbookModel.isCreatedOnServer ? 1 : 0);
		cValues.put("synced_to_server", logbookModel.isSyncedToServer ? 1 : 0);
		if (logbookModel.getState() != null) {
			cValues.put("state", logbookModel.getState().getValue());
		}
		cValues.put("description", logbookModel.getDescription());
		cValues.put("compliance_set", logbookModel.getComplianceSet());
		cValues.put("gps_cycle", logbookModel.getTrackingInterval());
		if (logbookModel.getTaxAuthorityType() != null) {
			cValues.put("tax_authority_type", logbookModel.getTaxAuthorityType().getValue());
		}
		SQLiteDatabase db = openDatabaseInTransaction();
		try {
			result = db.insert("logbook", null, cValues);
			// Throwing here sends control to the catch, so setTransactionSuccessful is skipped for
			// a failed insert and the error is only logged.
			if (result == -1) {
				throw new SQLiteException("Insertion failed for logbook :\n" + logbookModel.toString());
			} else {
				AppLogger.debug("DLLogbookAdapter", "Logbook:" + logbookModel.toString() + " Inserted..." + result);
				db.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		} finally {
			// The transaction is closed before properties are written, so property inserts run
			// outside this transaction and are not undone if they fail.
			endTransaction();
		}
		// Properties are stored only when the logbook row was created, keyed by its local id; with
		// result -1 no property rows are written.
		if (result > 0) {
			HashMap<String, PropertyModel> propertiesMap = logbookModel.getProperties();
			// Insert properties in DB
			PropertiesAdapter propertiesAdapter = new PropertiesAdapter(null, null, logbookModel.getModuleLogbookId(),
					userId);
			propertiesAdapter.insert(propertiesMap);
		}
		return result;
	}

	/**
	 * The function helps to Insert logbook entries
	 * @param arrayList logbook to be inserted
	 * @return success/fail
	 */
	private long insertLogbooks(List<?> arrayList) {
		// Keeps only the last insert's row id; a null or empty list skips the database entirely
		// and returns -1.
		long result = -1L;
		if (arrayList != null && !arrayList.isEmpty()) {
			try {
				// One transaction covers the whole list, so setTransactionSuccessful is reached
				// only after every element was inserted.
				SQLiteDatabase db = openDatabaseInTransaction();
				Iterator<?> iterator = arrayList.iterator();
				while (iterator.hasNext()) {
					// Elements are cast without a check; anything other than a LogbookModel throws
					// ClassCastException, which the SQLiteException handler below does not catch.
					LogbookModel logbookModel = (LogbookModel) iterator.next();
					ContentValues cValues = new ContentValues();
					cValues.put("user_id", userId);
					// Same id rule as insertLogbook: an empty local id is replaced by a random
					// UUID stored back in the model.
					if (TextUtils.isEmpty(logbookModel.getModuleLogbookId())) {
						logbookModel.setModuleLogbookId(String.valueOf(UUID.randomUUID()));
					}
					cValues.put("local_logbook_id", logbookModel.getModuleLogbookId());
					cValues.put("server_logbook_id", logbookModel.getServerLogbookId());
					cValues.put("last_update", logbookModel.getLastUpdateLogbook());
					cValues.put("vin", logbookModel.getVin());
					cValues.put("url", logbookModel.getUrl());
					cValues.put("license_plate", logbookModel.getLicensePlate());
					cValues.put("logbook_name", logbookModel.getLogbookName());
					if (logbookModel.getLocationUseStatus() != null) {
						cValues.put("location_use_status", logbookModel.getLocationUseStatus().getValue());
					}
					cValues.put("last_updated_trips", ServiceUtils.getCurrentTime());
					cValues.put("created_on_server", logbookModel.isCreatedOnServer ? 1 : 0);
					cValues.put("synced_to_server", logbookModel.isSyncedToServer ? 1 : 0);
					if (logbookModel.getState() != null) {
						cValues.put("state", logbookModel.getState().getValue());
					}
					cValues.put("description", logbookModel.getDescription());
					cValues.put("compliance_set", logbookModel.getComplianceSet());
					cValues.put("gps_cycle", logbookModel.getTrackingInterval());
					if (logbookModel.getTaxAuthorityType() != null) {
						cValues.put("tax_authority_type", logbookModel.getTaxAuthorityType().getValue());
					}
					result = db.insert("logbook", null, cValues);
					if (result == -1) {
						// The first failed row ends the loop; the logbooks after it are not
						// attempted and the transaction is closed without being marked successful.
						throw new SQLiteException("Insertion failed for logbook :\n" + logbookModel.toString());
					} else {
						AppLogger.debug("DLLogbookAdapter", "Logbook:" + logbookModel.toString() + " Inserted...");
						// Unlike insertLogbook, properties are written inside the open batch
						// transaction right after their logbook row.
						HashMap<String, PropertyModel> propertiesMap = logbookModel.getProperties();
						// Insert properties in DB
						PropertiesAdapter propertiesAdapter = new PropertiesAdapter(null,
								null, logbookModel.getModuleLogbookId(), userId);
						propertiesAdapter.insert(propertiesMap);
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				AppLogger.error("DLLogbookAdapter", e.getMessage());
			} finally {
				endTransaction();
			}
		}
		return result;
	}

	/**
	 * The function helps to delete a logbook entry
	 * @param moduleLogbookId local id of the logbook to be deleted
	 * @return success/fail
	 */
	public boolean deleteLogbook(String moduleLogbookId) {
		long result = -1L;
		// Both conditions are needed so only this user's row with the given local id is removed.
		String whereClause = "user_id=? AND local_logbook_id=?";
		String[] whereArgs = { userId, moduleLogbookId };
		SQLiteDatabase db = openDatabaseInTransaction();
		try {
			// Holds the number of deleted rows; 0 means no matching logbook existed.
			result = db.delete("logbook", whereClause, whereArgs);
			// delete properties
			new PropertiesAdapter(null, null, moduleLogbookId, userId).delete();
			// delete trips
			new TripDatabaseAdapter(-1, moduleLogbookId, userId).deleteAll();
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
			// An exception returns false at once; the finally block still closes the transaction.
			return false;
		} finally {
			endTransaction();
		}
		// True when at least one logbook row was deleted, even if no properties or trips existed.
		return result != 0;
	}

	/**
	 * The function helps to update a logbook
	 * @param object logbook to be updated
	 * @return success/fail
	 */
	public boolean updateLogbook(Object object) {
		boolean updateSuccessful = false;
		// The argument is cast directly, so a non-LogbookModel object throws ClassCastException; a
		// null model skips everything and returns false.
		LogbookModel logbookModel = (LogbookModel) object;
		if (logbookModel != null) {
			String whereClause = "local_logbook_id=?";
			String[] whereArgs = { logbookModel.getModuleLogbookId(), userId };
			// A logbook already created on the server is matched by its server id, otherwise by
			// its local id; for example isCreatedOnServer true with server id "S1" yields
			// "server_logbook_id=? AND user_id=?;" with arguments {"S1", userId}.
			if (logbookModel.isCreatedOnServer) {
				whereClause = "server_logbook_id=?";
				whereArgs = new String[] { logbookModel.getServerLogbookId(), userId };
			}
			// The user filter is appended after the key choice so that the second argument of
			// either array always binds to user_id.
			whereClause = whereClause + " AND user_id=?;";

			// The ids, user id and trips timestamp are not part of these values, so an update
			// never changes which row or owner a logbook has.
			ContentValues cValues = new ContentValues();
			cValues.put("last_update", logbookModel.getLastUpdateLogbook());
			cValues.put("vin", logbookModel.getVin());
			cValues.put("url", logbookModel.getUrl());
			cValues.put("license_plate", logbookModel.getLicensePlate());
			cValues.put("logbook_name", logbookModel.getLogbookName());
			if (logbookModel.getLocationUseStatus() != null) {
				cValues.put("location_use_status", logbookModel.getLocationUseStatus().getValue());
			}
			cValues.put("created_on_server", logbookModel.isCreatedOnServer ? 1 : 0);
			cValues.put("synced_to_server", logbookModel.isSyncedToServer ? 1 : 0);
			if (logbookModel.getState() != null) {
				cValues.put("state", logbookModel.getState().getValue());
			}
			cValues.put("description", logbookModel.getDescription());
			cValues.put("compliance_set", logbookModel.getComplianceSet());
			cValues.put("gps_cycle", logbookModel.getTrackingInterval());
			if (logbookModel.getTaxAuthorityType() != null) {
				cValues.put("tax_authority_type", logbookModel.getTaxAuthorityType().getValue());
			}
			// Updating row in logbook
			SQLiteDatabase db = openDatabaseInTransaction();
			try {
				long queryResult = db.update("logbook", cValues, whereClause, whereArgs);
				// Success means the update touched at least one row; a missing logbook leaves
				// updateSuccessful false and the properties untouched.
				if (queryResult > 0) {
					updateSuccessful = true;
				}
				AppLogger.debug("DLLogbookAdapter", "Logbook:" + logbookModel.toString()
						+ "updated" + updateSuccessful);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				AppLogger.error("DLLogbookAdapter", e.getMessage());
			} finally {
				endTransaction();
			}
			// update properties
			if (updateSuccessful) {
				HashMap<String, PropertyModel> propertiesMap = logbookModel.getProperties();
				if (propertiesMap != null && !propertiesMap.isEmpty()) {
					// Properties are keyed by the local id even when the row above was matched by
					// server id.
					PropertiesAdapter propertiesAdapter = new PropertiesAdapter(null,
							null, logbookModel.getModuleLogbookId(), userId);
					// Delete existing properties
					propertiesAdapter.delete();
					// Insert properties into db
					propertiesAdapter.insert(propertiesMap);
				}
			}
		}
		return updateSuccessful;
	}

	/**
	 * Function to update logbook's state
	 * @param moduleLogbookId logbook module id
	 * @param tripsLastUpdate last update trips
	 * @param logbookLastUpdate last logbook update
	 * @param state logbook state
	 * @return success/ fail
	 */
	private boolean updateLogbookState(String moduleLogbookId, String tripsLastUpdate, String logbookLastUpdate,
			LogbookStatus state) {
		boolean result = false;
		String whereClause = "local_logbook_id=? AND user_id=?;";
		String[] whereArgs = { moduleLogbookId, userId };
		long queryResult = -1L;
		ContentValues cValues = new ContentValues();
		// Only non-null arguments become columns, so a caller can change any subset of the trips
		// timestamp, logbook timestamp and state.
		if (tripsLastUpdate != null) {
			cValues.put("last_updated_trips", tripsLastUpdate);
		}
		if (logbookLastUpdate != null) {
			cValues.put("last_update", logbookLastUpdate);
		}
		if (state != null) {
			cValues.put("state", state.getValue());
		}
		// Updating row in logbook
		SQLiteDatabase db = openDatabaseInTransaction();
		try {
			queryResult = db.update("logbook", cValues, whereClause, whereArgs);
			// Zero matched rows returns false and leaves the transaction unmarked; any match
			// returns true and commits.
			if (queryResult == 0) {
				result = false;
			} else {
				result = true;
				db.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
			result = true;
		} finally {
			endTransaction();
		}
		return result;
	}

	/**
	 * Function to update sync status of logbook
	 * @param logbookModel logbook to be updated
	 * @return success/fail
	 */
	private long updateSyncStatus(LogbookModel logbookModel) {
		long queryResult = 0L;
		String whereClause = "local_logbook_id=? AND user_id=?;";
		// The row is found by local id, since this is the call that can first record the server
		// id.
		String[] whereArgs = { logbookModel.getModuleLogbookId(), userId };
		ContentValues cValues = new ContentValues();
		String serverId = logbookModel.getServerLogbookId();
		// An empty server id is not written, so a previously stored server id is not cleared.
		if (!TextUtils.isEmpty(serverId)) {
			cValues.put("server_logbook_id", serverId);
		}
		cValues.put("created_on_server", logbookModel.isCreatedOnServer ? 1 : 0);
		cValues.put("synced_to_server", logbookModel.isSyncedToServer ? 1 : 0);
		SQLiteDatabase db = openDatabaseInTransaction();
		try {
			// Returns the number of updated rows; 0 when no row matches this local id and user.
			queryResult = db.update("logbook", cValues, whereClause, whereArgs);
			if (queryResult == 0) {
				throw new SQLiteException("Updation failed for logbook :\n" + logbookModel.toString());
			} else {
				AppLogger.debug("DLLogbookAdapter", "Logbook :" + logbookModel.toString() + "\n udpated...");
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		} finally {
			// The transaction is marked successful in finally, so it is marked on every path,
			// including when no row matched.
			db.setTransactionSuccessful();
			endTransaction();
		}
		return queryResult;
	}

	/**
	 * Function to get logbook from local logbook id
	 * @param moduleLogbookId local logbook id
	 * @return logbook object
	 */
	public LogbookModel getLogbook(String moduleLogbookId) {
		LogbookModel logbookModel = null;
		// Select query sting
		String selectQuery = "SELECT * FROM logbook WHERE user_id=? AND local_logbook_id=?;";
		String[] whereArgs = { userId, moduleLogbookId };
		try {
			SQLiteDatabase db = openDatabase();
			// queryLogbook calls rawQuery outside its own try block, so an SQLiteException from
			// the query itself is caught here and yields null.
			logbookModel = queryLogbook(db, moduleLogbookId, selectQuery, whereArgs);
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		}
		return logbookModel;
	}

	/**
	 * Function to retrieve logbook list
	 * @return logbook
	 */
	private List<LogbookModel> loadAllLogbooks() {
		// Null is returned when no user id is set, while a user with no logbooks gets an empty
		// list, so callers must handle both.
		List<LogbookModel> logbookArray = null;
		if (userId == null) {
			AppLogger.debug("DLLogbookAdapter", "user id is null:");
		} else {
			logbookArray = new ArrayList<LogbookModel>();
			LogbookModel logbookModel = null;
			// Select query sting
			String selectQuery = "SELECT * FROM logbook WHERE user_id=?;";
			String[] whereArgs = { userId };
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openDatabase();
				// return a cursor
				cursor = db.rawQuery(selectQuery, whereArgs);
				if (cursor != null) {
					// Each row becomes a model, and each model triggers its own PropertiesAdapter
					// query for its properties.
					while (cursor.moveToNext()) {
						logbookModel = new LogbookModel();
						logbookModel.setUserId(userId);
						logbookModel.setModuleLogbookId(cursor.getString(cursor.getColumnIndex(
								"local_logbook_id")));
						logbookModel.setServerLogbookId(cursor.getString(cursor.getColumnIndex(
								"server_logbook_id")));
						logbookModel.setLogbookName(cursor.getString(cursor.getColumnIndex("logbook_name")));

						logbookModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						logbookModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
						logbookModel.setComplianceSet(cursor.getString(cursor.getColumnIndex(
								"compliance_set")));
						logbookModel.setLastUpdateLogbook(cursor.getString(cursor.getColumnIndex(
								"last_update")));
						logbookModel.setLastUpdatedTrips(cursor.getString(cursor.getColumnIndex(
								"last_updated_trips")));
						logbookModel.setVin(cursor.getString(cursor.getColumnIndex("vin")));
						logbookModel.setLicensePlate(cursor.getString(cursor.getColumnIndex(
								"license_plate")));

						// The enum is looked up from the stored integer and then given the same
						// integer again through setValue.
						LocationUseStatus locationUseStatus = LocationUseStatus.fromValue(cursor.getInt(
								cursor.getColumnIndex("location_use_status")));
						locationUseStatus.setValue(cursor.getInt(cursor.getColumnIndex("location_use_status")));
						logbookModel.setLocationUseStatus(locationUseStatus);

						// The flags are stored as 1/0, so only the value 1 reads as true.
						logbookModel.setCreatedOnServer(cursor.getInt(cursor.getColumnIndex(
								"created_on_server")) == 1);
						logbookModel.setSyncedToServer(cursor.getInt(cursor.getColumnIndex(
								"synced_to_server")) == 1);

						LogbookStatus state = LogbookStatus.fromValue(cursor.getInt(cursor.getColumnIndex(
								"state")));
						state.setValue(cursor.getInt(cursor.getColumnIndex("state")));
						logbookModel.setState(state);

						logbookModel.setTrackingInterval(cursor.getInt(cursor.getColumnIndex("gps_cycle")));

						// The tax authority is built by taking the DLTaxAuthorityNone constant and
						// setting the stored integer on it, rather than looking up a matching
						// constant.
						TaxAuthorityType taxAuthorityType=TaxAuthorityType.DLTaxAuthorityNone;
						taxAuthorityType.setValue(cursor.getInt(cursor.getColumnIndex("tax_authority_type")));
						logbookModel.setTaxAuthorityType(taxAuthorityType);
						HashMap<String, PropertyModel> propertiesMap =
								new PropertiesAdapter(null, null,
										logbookModel.getModuleLogbookId(), userId).getAll();
						logbookModel.setProperties(propertiesMap);
						logbookArray.add(logbookModel);
					}
					AppLogger.debug("DLLogbookAdapter", "getall:" + logbookArray.toString());
				}
			} catch (SQLiteException e) {
				AppLogger.error("DLLogbookAdapter", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return logbookArray;
	}

	/**
	 * Function to retrieve server logbook id from local id
	 * @param moduleLogbookId local id
	 * @return server logbook id
	 */
	public String getServerLogbookId(String moduleLogbookId) {
		String serverLogbookId = null;
		// Returns null when there is no such logbook or when its server id column is null.
		String selectQuery = "SELECT server_logbook_id FROM logbook WHERE user_id=? AND local_logbook_id=?;";
		String[] whereArgs = { userId, moduleLogbookId };
		Cursor cursor = null;
		try {
			// This read goes through the transactional open, so endTransaction in finally must
			// always follow it.
			SQLiteDatabase db = openDatabaseInTransaction();
			cursor = db.rawQuery(selectQuery, whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				serverLogbookId = cursor.getString(cursor.getColumnIndex("server_logbook_id"));
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction();
		}
		return serverLogbookId;
	}

	/**
	 * Function to retrieve Location use status from logbook id
	 * @param moduleLogbookId logbook id
	 * @return location use status
	 */
	public LocationUseStatus getLocationUseStatus(String moduleLogbookId) {
		// Stays null when no row matches or the query fails.
		LocationUseStatus locationUseStatus = null;
		String selectQuery = "SELECT location_use_status FROM logbook WHERE user_id=? AND local_logbook_id=?;";
		String[] whereArgs = { userId, moduleLogbookId };
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase();
			cursor = db.rawQuery(selectQuery, whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				// fromValue maps the stored integer; the row is read without the setValue step
				// that the full-row readers use.
				locationUseStatus = LocationUseStatus.fromValue(cursor.getInt(cursor
						.getColumnIndex("location_use_status")));
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return locationUseStatus;
	}

	/**
	 * Function to check if logbook exist against local logbook id
	 * @param moduleLogbookId logbook id
	 * @return if exists or not
	 */
	public boolean hasLogbook(String moduleLogbookId) {
		// Starts true and is switched to false when the cursor is null, empty or the query throws,
		// so any failure reports "missing".
		boolean logbookExist = true;
		String selectQuery = "SELECT * FROM logbook WHERE user_id=? AND local_logbook_id=?;";
		String[] whereArgs = { userId, moduleLogbookId };
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase();
			cursor = db.rawQuery(selectQuery, whereArgs);
			if (cursor == null) {
				logbookExist = false;
			} else {
				if (!cursor.moveToFirst()) {
					logbookExist = false;
				}
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
			logbookExist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logbookExist;
	}

	/**
	 * Function to query logbook
	 * @param db database
	 * @param moduleLogbookId logbook id
	 * @param selectQuery query
	 * @param whereArgs parameter
	 * @return logbook
	 */
	private LogbookModel queryLogbook(SQLiteDatabase db, String moduleLogbookId, 
			String selectQuery, String[] whereArgs) {
		// Used by getLogbook; the caller supplies the query, its arguments and an open database.
		LogbookModel logbookModel = null;
		Cursor cursor = null;
		// return a cursor
		cursor = db.rawQuery(selectQuery, whereArgs);
		if (cursor != null) {
			try {
				// Only the first row is read; any further rows with the same ids are ignored.
				if (cursor.moveToFirst()) {
					logbookModel = new LogbookModel();
					logbookModel.setUserId(userId);
					// The local id comes from the parameter rather than the cursor, which matches
					// because the query filters on it.
					logbookModel.setModuleLogbookId(moduleLogbookId);
					logbookModel.setServerLogbookId(cursor.getString(cursor.getColumnIndex(
							"server_logbook_id")));
					logbookModel.setLogbookName(cursor.getString(cursor.getColumnIndex("logbook_name")));

					logbookModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					logbookModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					logbookModel.setComplianceSet(cursor.getString(cursor.getColumnIndex("compliance_set")));
					logbookModel.setLastUpdateLogbook(cursor.getString(cursor.getColumnIndex("last_update")));
					logbookModel.setLastUpdatedTrips(cursor.getString(cursor.getColumnIndex(
							"last_updated_trips")));
					logbookModel.setVin(cursor.getString(cursor.getColumnIndex("vin")));
					logbookModel.setLicensePlate(cursor.getString(cursor.getColumnIndex("license_plate")));
					// The location use status and state are resolved from their stored integers
					// and then given the same integers through setValue.
					LocationUseStatus locationUseStatus = LocationUseStatus.fromValue(cursor.getInt(cursor
							.getColumnIndex("location_use_status")));
					locationUseStatus.setValue(cursor.getInt(cursor
							.getColumnIndex("location_use_status")));
					logbookModel.setLocationUseStatus(locationUseStatus);
					LogbookStatus state = LogbookStatus.fromValue(cursor.getInt(cursor
							.getColumnIndex("state")));
					state.setValue(cursor.getInt(cursor.getColumnIndex("state")));
					logbookModel.setState(state);
					// The created_on_server and synced_to_server flags are not read on this path,
					// so the returned model keeps LogbookModel's own defaults for them.
					logbookModel.setTrackingInterval(cursor.getInt(cursor.getColumnIndex(
							"gps_cycle")));
					TaxAuthorityType taxAuthorityType = TaxAuthorityType.DLTaxAuthorityNone;
					taxAuthorityType.setValue(cursor.getInt(cursor.getColumnIndex(
							"tax_authority_type")));
					logbookModel.setTaxAuthorityType(taxAuthorityType);
					HashMap<String, PropertyModel> propertiesMap = new PropertiesAdapter(null, 
							null, moduleLogbookId, userId).getAll();
					// Properties are assigned only when getAll returns a map, so a null result
					// leaves the model's own property map in place.
					if (propertiesMap != null) {
						logbookModel.setProperties(propertiesMap);
					}
					AppLogger.debug("DLLogbookAdapter", "get:" + logbookModel.toString());
				}
			} catch (SQLiteException e) {
				AppLogger.error("DLLogbookAdapter", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return logbookModel;
	}

	/**
	 * Function to get Logbooks for particular VIn and license plate
	 * @param vin vin id
	 * @return logbooks list
	 */
	public List<LogbookModel> getLogbooks(String vin) {
		// The list is never null; on query failure it is returned empty or with the rows read
		// before the error.
		List<LogbookModel> logbookArray = new ArrayList<LogbookModel>();
		StringBuilder selectQuery = new StringBuilder("SELECT * FROM logbook WHERE user_id=?");
		String[] whereArgs = null;
		// These conditions test an empty value where a licence plate would go, so the query
		// filters only by user id and, when vin is non-empty, by vin; for example vin "WV1" gives
		// "user_id=? AND vin=?;" with {userId, "WV1"}.
		if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(vin)) {
			selectQuery.append(" AND license_plate=? AND vin=?;");
			whereArgs = new String[] { userId, null, vin };
		} else if (!TextUtils.isEmpty(null)) {
			selectQuery.append(" AND license_plate=?;");
			whereArgs = new String[] { userId, null };
		} else if (!TextUtils.isEmpty(vin)) {
			selectQuery.append(" AND vin=?;");
			whereArgs = new String[] { userId, vin };
		} else {
			// With an empty or null vin, every logbook of the user is returned.
			whereArgs = new String[] { userId };
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase();
			cursor = db.rawQuery(selectQuery.toString(), whereArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LogbookModel logbookModel = new LogbookModel();
					logbookModel.setUserId(userId);
					logbookModel.setModuleLogbookId(cursor.getString(cursor.
							getColumnIndex("local_logbook_id")));
					logbookModel.setServerLogbookId(cursor.getString(cursor.
							getColumnIndex("server_logbook_id")));
					logbookModel.setLogbookName(cursor.getString(cursor.getColumnIndex("logbook_name")));
					logbookModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					logbookModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					logbookModel.setComplianceSet(cursor.getString(cursor.getColumnIndex(
							"compliance_set")));
					logbookModel.setLastUpdateLogbook(cursor.getString(cursor.getColumnIndex(
							"last_update")));
					logbookModel.setLastUpdatedTrips(cursor.getString(cursor.getColumnIndex(
							"last_updated_trips")));
					logbookModel.setVin(cursor.getString(cursor.getColumnIndex("vin")));
					logbookModel.setLicensePlate(cursor.getString(cursor.getColumnIndex("license_plate")));
					LocationUseStatus locationUseStatus = LocationUseStatus.fromValue(cursor.getInt(cursor
							.getColumnIndex("location_use_status")));
					locationUseStatus.setValue(cursor.getInt(cursor
							.getColumnIndex("location_use_status")));
					logbookModel.setLocationUseStatus(locationUseStatus);
					// Unlike queryLogbook, this reader also loads both server flags from their 1/0
					// columns.
					logbookModel.setCreatedOnServer(cursor.getInt(cursor.getColumnIndex(
							"created_on_server")) == 1);
					logbookModel.setSyncedToServer(cursor.getInt(cursor.
							getColumnIndex("synced_to_server")) == 1);
					LogbookStatus state = LogbookStatus.fromValue(cursor.getInt(
							cursor.getColumnIndex("state")));
					state.setValue(cursor.getInt(cursor.getColumnIndex("state")));
					logbookModel.setState(state);
					logbookModel.setTrackingInterval(cursor.getInt(cursor.getColumnIndex(
							"gps_cycle")));
					TaxAuthorityType taxAuthorityType = TaxAuthorityType.DLTaxAuthorityNone;
					taxAuthorityType.setValue(cursor.getInt(cursor.getColumnIndex(
							"tax_authority_type")));
					logbookModel.setTaxAuthorityType(taxAuthorityType);
					HashMap<String, PropertyModel> propertiesMap =
							new PropertiesAdapter(null, null,
									logbookModel.getModuleLogbookId(), userId).getAll();
					logbookModel.setProperties(propertiesMap);
					logbookArray.add(logbookModel);
				}
				AppLogger.debug("DLLogbookAdapter", "getall:" + logbookArray.toString());
			}
		} catch (SQLiteException e) {
			AppLogger.error("DLLogbookAdapter", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logbookArray;
	}

	/**
	 * Stores a way point of a recorded trip, unless the trip has one of its type already. The location of
	 * a start or stop way point becomes the trip's departure or arrival location (the way point triggers
	 * copy it on to the way point).
	 * @param wayPointModel way point with its module trip id and logbook id
	 */
	public void insertWayPoint(WayPointModel wayPointModel) {
		// The way point type is used both to prevent duplicates and to decide whether the trip's
		// locations change.
		WayPointType type = wayPointModel.getWayPointType();
		WayPointAdapter wayPointAdapter = new WayPointAdapter(wayPointModel.getModuleTripId(),
				wayPointModel.getLogbookId(), userId);
		// findIdByType returns null when the trip has no way point of this type yet, so at most
		// one way point per type is inserted for a trip.
		if (wayPointAdapter.findIdByType(String.valueOf(type.getValue())) == null) {
			AppLogger.debug("DLLogbookAdapter", "insertWayPoint " + wayPointModel + " - " + wayPointAdapter.insert(wayPointModel));
		}
		// This part runs even when the insert was skipped as a duplicate, so a repeated start or
		// stop way point still overwrites the trip location.
		LocationModel location = wayPointModel.getLocation();
		if (location != null && (type == WayPointType.START || type == WayPointType.STOP)) {
			// Only the trip ids, the way point timestamp and one location are set on the model
			// passed to updateLocalTripFields.
			TripModel tripModel = new TripModel();
			tripModel.setModuleTripId(wayPointModel.getModuleTripId());
			tripModel.setLogbookId(wayPointModel.getLogbookId());
			tripModel.setLastUpdatedWayPoints(wayPointModel.getTimestamp());
			// A START way point sets the departure location and a STOP way point the arrival
			// location; other types never reach here.
			if (type == WayPointType.START) {
				tripModel.setDepartureLocation(location);
			} else {
				tripModel.setArrivalLocation(location);
			}
			new TripDatabaseAdapter(-1, wayPointModel.getLogbookId(), userId).updateLocalTripFields(tripModel);
		}
	}

	/**
	 * Function to execute database operation
	 */
	@Override
	protected Object doInBackground(Object... arg0) {
		Object result = null;
		// The first LogbookListener among the arguments becomes the listener; it may be anywhere
		// in the array, while the operation's own data is read from fixed positions.
		for (Object object : arg0) {
			if (object instanceof LogbookListener) {
				listener = (LogbookListener) object;
				break;
			}
		}
		AppLogger.debug("DLLogbookAdapter", "In do in background");
		switch (operation) {
		// Cases 1 and 2 return the input object itself, whose models now carry any generated local
		// ids, not the insert result.
		case 1: // insert logbooks
			insertLogbooks((List<?>) arg0[0]);
			result = arg0[0];
			break;
		case 2: // insert logbook
			insertLogbook((LogbookModel) arg0[0]);
			result = arg0[0];
			break;
		case 3: // delete logbook
			// The first argument must be the local logbook id as a String.
			result = deleteLogbook((String) arg0[0]);
			break;
		case 4: // update logbook
			result = updateLogbook(arg0[0]);
			break;
		case 5: // get logbook
			result = getLogbook((String) arg0[0]);
			break;
		case 6: // load all logbooks
			result = loadAllLogbooks();
			break;
		case 7: // update sync status
			// Returns the updated row count as a long, 0 when no row matched.
			result = updateSyncStatus((LogbookModel) arg0[0]);
			break;
		case 8: // update logbook state
			// Case 8 expects four arguments: local id, trips timestamp, logbook timestamp and
			// state, where the last three may be null to leave that column unchanged.
			String moduleLogbookId = (String) arg0[0];
			String tripsLastUpdate = (String) arg0[1];
			String logbookLastUpdate = (arg0[2] == null) ? null : (String) arg0[2];
			LogbookStatus state = null;
			if (arg0[3] != null) {
				state = (LogbookStatus) arg0[3];
			}
			result = updateLogbookState(moduleLogbookId, tripsLastUpdate, logbookLastUpdate, state);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The listener receives the operation code together with the result so one listener can
		// handle several operations.
		if (listener != null) {
			listener.onResult(operation, result);
		}
	}
}
