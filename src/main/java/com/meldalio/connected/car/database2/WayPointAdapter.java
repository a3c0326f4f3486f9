/*
 * Stores, changes, reads and deletes waypoint rows for one trip, logbook and user; these three
 * keys are fixed at construction and are written into or matched against every row. Each write
 * opens the shared database through the base class and begins a transaction. It then writes the
 * waypoint row, hands the waypoint's properties to a PropertiesAdapter built with the same keys,
 * marks the transaction successful and ends it in finally. As an AsyncTask, doInBackground picks
 * insertAll, delete or update from the public operation code, and onPostExecute hands the result
 * to a listener found among the task arguments. The public methods can also be called directly on
 * the caller's own thread.
 */
package com.meldalio.connected.car.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * This class handles the {@link WayPointModel} data object database
 * operations.
 */
public final class WayPointAdapter extends DatabaseAsyncTask {

    /** The operation. */
    public int operation = -1;
    
    private String tripId;
    
    private String logbookId;
    
    private String userId;
    
    

    
    
    /**
     * The keys are kept as given: a null tripId makes selectAll and findIdByType skip their
     * queries, and an empty tripId or logbookId drops that key from the deleteAll filter.
     */
    public WayPointAdapter(String tripId,String logbookId, String userId) {
        this.tripId =  tripId;
        this.logbookId = logbookId;
        this.userId = userId;
    }


    /**
     * Wraps the loop in one transaction so the whole list commits or none of it does: a failed row
     * throws from the inner insertAll, which skips setTransactionSuccessful, so endTransaction
     * rolls back every earlier row and this method returns -1.
     */
    public final long insertAll(final List<?> list) {
        long flag = -1;
        try {
            SQLiteDatabase db = openDatabaseInTransaction();
            flag = insertAll(db,list);
            // Reached only when every row went in; for a null or empty list it commits an empty
            // transaction and still returns -1.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            AppLogger.error("DLWayPointsAdapter",
                e.getMessage());
        } finally {
            // Runs on both paths and ends the transaction begun on the handle stored by
            // openDatabaseInTransaction.
            endTransaction();
        }
        return flag;
    }   
    
    /**
     * Writes into a transaction the caller owns and returns the row id of the last inserted
     * waypoint, or -1 when the list is null or empty. A row SQLite refuses raises SQLiteException
     * instead of returning -1, so the caller can roll back.
     */
    public final long insertAll(SQLiteDatabase db, List<?> list) {
        long flag = -1;
        if (list == null || list.isEmpty())
            return flag;
        // The list is cast unchecked; an element that is not a WayPointModel fails here with
        // ClassCastException, which the wrapper does not catch.
        for (WayPointModel wayPointModel : (List<WayPointModel>) list) {
            ContentValues contentValues = new ContentValues();
            // Models without an id get a fresh random UUID written back into them, so the caller's
            // model, the stored row and the properties inserted below share one id.
            if (TextUtils.isEmpty(wayPointModel.getId())) {
                wayPointModel.setId(UUID.randomUUID() + "");
            }
            // Every model is tagged with this adapter's trip, replacing any trip id it carried.
            wayPointModel.setTripId(tripId);
            // The id was filled just above, so the stored waypoint_id always equals the model's
            // id.
            contentValues.put("waypoint_id",
                TextUtils.isEmpty(wayPointModel.getId()) ? UUID.randomUUID()
                    + "" : wayPointModel.getId());
            contentValues.put("trip_id",
                wayPointModel.getTripId());
            contentValues.put("logbook_id", logbookId);
            contentValues.put("user_id", userId);
            contentValues.put("timestamp",
                wayPointModel.getTimestamp());
            contentValues.put("last_update",
                wayPointModel.getLastUpdated());
            LocationModel location = wayPointModel.getLocation();
            // When location, address or type is null, its columns are left out of the
            // ContentValues and the row gets whatever defaults the table defines.
            if (location != null) {
                contentValues.put("altitude",
                    location.getAltitude());
                contentValues.put("longitude",
                    location.getLongitude());
                contentValues.put("latitude",
                    location.getLatitude());
            }
            contentValues.put("name", wayPointModel.getName());
            contentValues.put("description",
                wayPointModel.getDescription());
            contentValues.put("label",
                wayPointModel.getLabel());
            AddressModel address = wayPointModel.getAddress();
            if (address != null) {
                contentValues.put("address_country",
                    address.getAddressCountry());
                contentValues.put("address_locality",
                    address.getAddressLocality());
                contentValues.put("address_region",
                    address.getAddressRegion());
                contentValues.put("postal_code",
                    address.getPostalCode());
                contentValues.put("street_address",
                    address.getStreetAddress());
            }
            WayPointType wayPointType = wayPointModel.getWayPointType();
            if (wayPointType != null) {
                contentValues.put("waypoint_type",
                    wayPointType.getValue());
            }

            // The boolean is stored as 1 or 0; selectAll reads back only the value 1 as true.
            contentValues.put("synced_to_server",
                wayPointModel.syncedToServer ? 1 : 0);
            // insert returns the new row id, or -1 if the row could not be written.
            flag = db.insert("waypoints", null,
                contentValues);
            if (flag != -1) {
                AppLogger
                    .debug("DLWayPointsAdapter",
                        new StringBuilder().append("WayPointModel :")
                            .append(wayPointModel.toString())
                            .append("\n").append(" Inserted...")
                            .toString());
                // The properties are written through the same db handle, so they sit inside this
                // transaction and roll back together with the waypoint.
                new PropertiesAdapter(wayPointModel.getId(),tripId,logbookId,userId)
                    .insertProperties(db, wayPointModel.getProperties());
            } else {
                // Turning -1 into an exception stops the loop at the first failed row instead of
                // returning after a partial insert.
                throw new SQLiteException(new StringBuilder()
                    .append("Insertion failed for wayPointModel :\n")
                    .append(wayPointModel.toString()).toString());
            }
        }
        return flag;
    }    
    
    /**
     * Uses the same row mapping as insertAll for a single model but owns its own transaction. It
     * returns the new row id on success; when the insert fails it logs the error, leaves the
     * transaction unmarked so it rolls back, and returns -1.
     */
    public final long insert(final WayPointModel wayPointModel) {
        long flag = -1;
        try {
            SQLiteDatabase db = openDatabaseInTransaction();
            ContentValues contentValues = new ContentValues();
            if (TextUtils.isEmpty(wayPointModel.getId())) {
                wayPointModel.setId(UUID.randomUUID() + "");
            }
            wayPointModel.setTripId(tripId);
            contentValues.put("waypoint_id",
                TextUtils.isEmpty(wayPointModel.getId()) ? UUID.randomUUID()
                    + "" : wayPointModel.getId());
            contentValues.put("trip_id",
                wayPointModel.getTripId());
            contentValues.put("logbook_id", logbookId);
            contentValues.put("user_id", userId);
            contentValues.put("timestamp",
                wayPointModel.getTimestamp());
            contentValues.put("last_update",
                wayPointModel.getLastUpdated());
            LocationModel location = wayPointModel.getLocation();
            if (location != null) {
                contentValues.put("altitude",
                    location.getAltitude());
                contentValues.put("longitude",
                    location.getLongitude());
                contentValues.put("latitude",
                    location.getLatitude());
            }
            contentValues.put("name", wayPointModel.getName());
            contentValues.put("description",
                wayPointModel.getDescription());
            contentValues.put("label",
                wayPointModel.getLabel());
            AddressModel address = wayPointModel.getAddress();
            if (address != null) {
                contentValues.put("address_country",
                    address.getAddressCountry());
                contentValues.put("address_locality",
                    address.getAddressLocality());
                contentValues.put("address_region",
                    address.getAddressRegion());
                contentValues.put("postal_code",
                    address.getPostalCode());
                contentValues.put("street_address",
                    address.getStreetAddress());
            }
            WayPointType wayPointType = wayPointModel.getWayPointType();
            if (wayPointType != null) {
                contentValues.put("waypoint_type",
                    wayPointType.getValue());
            }

            contentValues.put("synced_to_server",
                wayPointModel.syncedToServer ? 1 : 0);
            flag = db.insert("waypoints", null,
                contentValues);
            if (flag != -1) {
                AppLogger
                    .debug("DLWayPointsAdapter",
                        new StringBuilder().append("WayPointModel :")
                            .append(wayPointModel.toString())
                            .append("\n").append(" Inserted...")
                            .toString());
                new PropertiesAdapter(wayPointModel.getId(),tripId,logbookId,userId)
                    .insertProperties(db, wayPointModel.getProperties());
            } else {
                throw new SQLiteException(new StringBuilder()
                    .append("Insertion failed for wayPointModel :\n")
                    .append(wayPointModel.toString()).toString());
            }
            // Marked successful only after both the waypoint and its properties were written;
            // otherwise endTransaction discards both.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            AppLogger.error("DLWayPointsAdapter",
                e.getMessage());
        } finally {
            endTransaction();
        }
        return flag;
    }

    /**
     * Delete.
     * 
     * @param wayPointId
     *        the way point id
     * @return true, if successful
     */
    private boolean delete(final String wayPointId) {
        // The argument order must match the placeholders: trip, waypoint, logbook, user. This
        // method is reached through doInBackground with operation 3, where params[0] is the
        // waypoint id.
        final String[] deleteStringArg = new String[] { tripId, wayPointId,logbookId,userId };
        SQLiteDatabase db = openDatabaseInTransaction();
        try {
            long flag = db
                .delete(
                    "waypoints",
                    "trip_id=? AND waypoint_id=? AND logbook_id=? AND user_id=?;",
                    deleteStringArg);
            // Removes this waypoint's properties through a new PropertiesAdapter built with the
            // same keys, before the transaction is marked successful.
            new PropertiesAdapter(wayPointId,tripId,logbookId,userId).delete();
            db.setTransactionSuccessful();
            // delete returns the number of rows removed, so a waypoint that matched nothing yields
            // false even though the transaction commits.
            return flag != 0;
        } catch (SQLiteException e) {
            AppLogger.error("DLWayPointsAdapter",
                e.getMessage());
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * Update.
     * 
     * @param data
     *        the way point model
     * @return true, if successful
     */
    private boolean update(final Object data) {
       
        // Reached through doInBackground with operation 4, where params[0] must be a
        // WayPointModel.
        WayPointModel wayPointModel = (WayPointModel) data;
        // The id comes first here because the where clause below starts with waypoint_id, unlike
        // the argument order in delete.
        final String[] selectionArgs = new String[] { wayPointModel.getId(), tripId,logbookId,userId };
                boolean flag = false;
      
		if (wayPointModel != null) {
			try {
				SQLiteDatabase db = openDatabaseInTransaction();
				// The id, trip, logbook and user are not among the values, so an update never
				// moves a row to other keys; only the descriptive columns, location, address, type
				// and sync flag change.
				ContentValues contentValues = new ContentValues();
				contentValues.put("timestamp",
						wayPointModel.getTimestamp());
				contentValues.put("last_update",
						wayPointModel.getLastUpdated());
				LocationModel location = wayPointModel.getLocation();
				if (location != null) {
					contentValues.put("altitude",
							location.getAltitude());
					contentValues.put("longitude",
							location.getLongitude());
					contentValues.put("latitude",
							location.getLatitude());
				}
				contentValues.put("name",
						wayPointModel.getName());
				contentValues.put("description",
						wayPointModel.getDescription());
				contentValues.put("label",
						wayPointModel.getLabel());
				AddressModel address = wayPointModel.getAddress();
				if (address != null) {
					contentValues.put("address_country",
							address.getAddressCountry());
					contentValues.put("address_locality",
							address.getAddressLocality());
					contentValues.put("address_region",
							address.getAddressRegion());
					contentValues.put("postal_code",
							address.getPostalCode());
					contentValues.put("street_address",
							address.getStreetAddress());
				}
				WayPointType wayPointType = wayPointModel.getWayPointType();
				if (wayPointType != null) {
					contentValues.put("waypoint_type",
							wayPointType.getValue());
				}

				contentValues.put("synced_to_server",
						wayPointModel.syncedToServer ? 1 : 0);
				// update returns the count of changed rows; a count above zero means the waypoint
				// exists under these keys.
				flag = db.update("waypoints",
						contentValues,"waypoint_id=? AND trip_id=? AND logbook_id=? AND user_id=?", 
						selectionArgs) > 0;
				if (flag){
					AppLogger.debug("DLWayPointsAdapter",new StringBuilder().append("WayPointModel :")
							.append(wayPointModel.toString()).append("\n")
							.append(" Updated...").toString());
				// Properties are updated only when the row matched, so an update for an unknown id
				// touches nothing and returns false.
				new PropertiesAdapter(wayPointModel.getId(),tripId,logbookId,userId).update(
					wayPointModel.getProperties());
				}
 // Marked successful even when no row matched; a zero-row update leaves nothing to roll back.
 db.setTransactionSuccessful();			
			} catch (SQLiteException e) {
				AppLogger.error("DLWayPointsAdapter",
					e.getMessage());
			}
			finally {
				endTransaction();
			}
		}
        return flag;
    }

    /**
     * Select all.
     * 
     * @return the list, or null if the query failed
     */
    public final ArrayList<WayPointModel> selectAll() {
        // Stays null when tripId is null, so callers get null both for a missing trip and for a
        // failed query, and an empty list only when the trip has no waypoints.
        ArrayList<WayPointModel> wayPointList = null;
        if (tripId != null) {
            wayPointList = new ArrayList<WayPointModel>();
            Cursor cursor = null;
            // Trip, logbook and user must all match, so waypoints stored under other keys are not
            // returned.
            String[] selectStringArg = new String[] { tripId, logbookId, userId };
            try {
                // Reads without a transaction, so nothing on this path calls endTransaction.
                SQLiteDatabase db = openDatabase();
                cursor = db
                    .rawQuery(
                        "SELECT * FROM waypoints WHERE trip_id=? AND logbook_id=? AND user_id=?;",
                        selectStringArg);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        WayPointModel wayPointModel = new WayPointModel();
                        wayPointModel.setTripId(tripId);
                        wayPointModel.setLogbookId(logbookId);
                        wayPointModel.setUserId(userId);
                        // Columns are looked up by name, so the mapping does not depend on the
                        // column order returned by SELECT *.
                        wayPointModel.setId(cursor.getString(
                        		cursor.getColumnIndex("waypoint_id")));
                        wayPointModel.setName(cursor.getString(
                        	    cursor.getColumnIndex("name")));
                        wayPointModel.setTimestamp(cursor.getString(
                        	    cursor.getColumnIndex("timestamp")));      
                        // A LocationModel and an AddressModel are attached to every row, even when
                        // their columns hold null.
                        LocationModel location = new LocationModel();
                        location.setLatitude(cursor.getString(
                            	    cursor.getColumnIndex("latitude")));   
                        location.setLongitude(cursor.getString(
                            	    cursor.getColumnIndex("longitude")));   
                        location.setAltitude(cursor.getString(
                            	    cursor.getColumnIndex("altitude")));   
                        wayPointModel.setLocation(location);
                        wayPointModel.setDescription(cursor.getString(
                        	    cursor.getColumnIndex("description")));      
                        wayPointModel.setLastUpdated(cursor.getString(
                        	    cursor.getColumnIndex("last_update")));        
                        wayPointModel.setLabel(cursor.getString(
                            	    cursor.getColumnIndex("label")));
                        AddressModel address = new AddressModel();
                        address.setAddressCountry(cursor.getString(cursor
                            .getColumnIndex("address_country")));
                        address.setAddressLocality(cursor.getString(cursor
                                .getColumnIndex("address_locality"))); 
                        address.setAddressRegion(cursor.getString(cursor
                                .getColumnIndex("address_region")));                         
                        address.setPostalCode(cursor.getString(cursor
                                .getColumnIndex("postal_code")));       
                        address.setStreetAddress(cursor.getString(cursor
                                .getColumnIndex("street_address")));                              
                        wayPointModel.setAddress(address);
                        // The type is attached only when fromValue maps the stored integer to a
                        // non-null value; otherwise the model keeps whatever type it was created
                        // with.
                        WayPointType pointType = WayPointType.fromValue(cursor.getInt(cursor
                                .getColumnIndex("waypoint_type")));
                        if (pointType != null){
                            pointType.setValue(cursor.getInt(cursor
                                    .getColumnIndex("waypoint_type")));
                            wayPointModel.setWayPointType(pointType);
                        }
                       
                        wayPointModel.setSyncedToServer(cursor.getInt(cursor
                                .getColumnIndex("synced_to_server")) == 1);
                       
                        // Every row makes its own PropertiesAdapter.getAll call, keyed by that
                        // waypoint's id.
                        wayPointModel.setProperties(new PropertiesAdapter(
                            wayPointModel.getId(),tripId,logbookId,userId).getAll());

                        wayPointList.add(wayPointModel);
                    }
                } else {
                    return null;
                }
            } catch (SQLiteException e) {
                AppLogger.error("DLWayPointsAdapter",
                    e.getMessage());
                // Any rows collected before the exception are dropped, and the caller sees null.
                return null;
            } finally {
                // The cursor is closed on every path, including the early null returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            AppLogger.debug("DLWayPointsAdapter",
                "Trip id is null:");
        }

        return wayPointList;
    }

    /**
     * Returns the id of the first waypoint whose stored type matches, or null when none match,
     * when tripId is null or when the query fails; no ORDER BY is given, so the pick among several
     * matches is not defined.
     */
    public final String findIdByType(final String type) {
        String value = null;
        if (tripId != null) {
            Cursor cursor = null;
            // The argument order follows the placeholders: trip, logbook, type, user.
            String[] selectStringArg = new String[] { tripId, logbookId, type, userId };
            try {
                // Begins a transaction for a read only; it is never marked successful, and the
                // finally block ends it on every path, including the early return.
                SQLiteDatabase db = openDatabaseInTransaction();
                cursor = db
                    .rawQuery(
                        "SELECT waypoint_id FROM waypoints WHERE trip_id=? AND logbook_id=? AND waypoint_type=? AND user_id=?;",
                        selectStringArg);
                if (cursor != null) {
                    // Only the first row is used; moveToFirst is false for an empty result, which
                    // leaves value null.
                    if (cursor.moveToFirst()) {
                        value = cursor.getString(cursor
                            .getColumnIndex("waypoint_id"));
                        return value;
                    }
                }
            } catch (SQLiteException e) {
                AppLogger.error("DLWayPointsAdapter",
                    e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                endTransaction();
            }
        } else {
            AppLogger.debug("DLWayPointsAdapter",
                "Trip id is null:");
        }

        return value;
    }

    /**
     * Deletes every waypoint for this user, narrowed by trip and by logbook only when those keys
     * are non-empty. For example, with tripId "t1" and an empty logbookId the clause is "user_id=?
     * AND trip_id=?" with arguments [userId, "t1"]; with both keys empty, all of the user's
     * waypoints are removed.
     */
    public final boolean deleteAll() {
        boolean flag = false;
        SQLiteDatabase db = openDatabaseInTransaction();
        try {
            StringBuilder whereBuilder = new StringBuilder();
            List<String> whereValues = new ArrayList<String>();
            List<String> whereclause = new ArrayList<String>();
            whereValues.add(userId);
            whereclause.add("user_id=?");
            if (!TextUtils.isEmpty(tripId)) {
                whereclause.add("trip_id=?");
                whereValues.add(tripId);
            }
            if (!TextUtils.isEmpty(logbookId)) {
                whereclause.add("logbook_id=?");
                whereValues.add(logbookId);
            }
            // The first clause gets no joiner and each later one is preceded by AND, which keeps
            // clauses and values in the same order.
            for (int i = 0; i < whereclause.size(); i++) {
                if (i == 0) {
                    whereBuilder.append(whereclause.get(i));
                } else {
                    whereBuilder.append(" AND ").append(whereclause.get(i));
                }
            }
            String[] selectionArgs = whereValues.toArray(new String[whereValues
                .size()]);
            long result = db.delete("waypoints",
                whereBuilder.toString(), selectionArgs);
            // The PropertiesAdapter is built with a null waypoint id and the same trip, logbook
            // and user keys as the delete above.
            new PropertiesAdapter(null,tripId,logbookId,userId).delete();
            db.setTransactionSuccessful();
            // True when at least one waypoint row was removed; the properties delete does not
            // affect the result.
            flag = result != 0;
        } catch (SQLiteException e) {
            AppLogger.error("DLWayPointsAdapter",
                e.getMessage());
        } finally {
            endTransaction();
        }

        return flag;
    }

	/**
	 * Takes the first LogbookListener among the arguments for onPostExecute, then runs the method
	 * chosen by operation on params[0], so the data must come first and the listener after it.
	 * Operation 5 yields the last row id and operations 3 and 4 a Boolean; any other code,
	 * including the initial -1, does nothing and yields null.
	 */
	@Override
    protected final Object doInBackground(Object... params) {
        for (Object param : params) {
            if (param instanceof LogbookListener) {
                listener = (LogbookListener) param;
                break;
            }
        }
        AppLogger.debug("DLWayPointsAdapter",
            "In do in background");
        Object output = null;
        switch (operation) {
        case 5:
            output = insertAll((List<?>) params[0]);
            break;
        case 3:
            output = delete((String) params[0]);
            break;
        case 4:
            output = update(params[0]);
            break;
        default:
            break;
        }

        return output;
    }


	/**
	 * Runs on the main thread and reports the operation code together with its result; if no
	 * listener was among the arguments, the result is dropped.
	 */
	@Override
	protected final void onPostExecute(Object result) {
        if (listener != null)
        {
        	listener.onResult(operation, result);
        }
	}
}
