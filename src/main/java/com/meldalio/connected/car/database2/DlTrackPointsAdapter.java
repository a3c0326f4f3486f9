/*
 * Stores, updates, deletes and reads rows of the trackpoints table, with every row scoped by the
 * trip id, logbook id and mNameString given to the constructor. The insert methods are called
 * directly: each opens its own transaction through openDatabaseInTransaction or reuses a database
 * the caller already holds, and insertBulk packs many rows into INSERT ... SELECT statements.
 * Deleting one point, updating one point and reading a whole trip also run through doInBackground.
 * That method picks the work from the public mOperation field, and onPostExecute passes the
 * result, with mOperation, to the LogbookListener found among the task parameters.
 */
package com.meldalio.connected.car.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.TrackPointModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * All queries and all written rows use the three scoping fields set in the constructor, so one
 * instance only ever sees one trip, logbook and user combination.
 */
public final class DlTrackPointsAdapter extends DatabaseAsyncTask {

    private static final String TAG = "DLTrackPointsAdapter";

    /**
     * Inserts every model of the list inside one transaction opened here and passes the row work
     * to insertModelsWithDatabase. It returns the rowId of the last inserted row. It returns -1
     * when the list is null or empty, or when a SQLiteException from a failed row is caught before
     * any result was assigned.
     */
    public final long insertModels(List<?> modelList) {
        AppLogger.debug(TAG, "insert with parameter as modelList - begin");
        long rowId = -1;
        SQLiteDatabase database = null;
        try {
            database = openDatabaseInTransaction();
            rowId = insertModelsWithDatabase(database, modelList);
        } catch (SQLiteException e) {
            AppLogger.error(TAG, "insert with parameter as modelList - exception -" + e.getMessage());
        } finally {
            database.setTransactionSuccessful();
            endTransaction();
        }
        return rowId;
    }

    /**
     * Inserts the models one by one on a database the caller has already opened, so it works
     * inside whatever transaction is running there instead of starting its own. Only the last
     * rowId is returned: three models stored as rows 7, 8 and 9 give 9, and a null or empty list
     * gives -1. A failed row raises SQLiteException from insertModelRow, which is not caught here
     * and ends the loop.
     */
    public final long insertModelsWithDatabase(final SQLiteDatabase database, final List<?> modelList) {
        AppLogger.debug(TAG, "insert with parameters as database and modelList - begin");
        long response = -1L;
        if (modelList != null && !modelList.isEmpty()) {
            AppLogger.debug(TAG, "insert with parameters as database and modelList - trackPointModelList not empty");
            // The cast is unchecked, so an element that is not a TrackPointModel fails with
            // ClassCastException only when the loop reaches it.
            List<TrackPointModel> trackPointModelList = (List<TrackPointModel>) modelList;
            for (TrackPointModel trackPointModel : trackPointModelList) {
                response = insertModelRow(database, trackPointModel);
                AppLogger.debug(TAG, "insert with parameters as database and modelList - inserted rowId -" + response);
            }
        }
        AppLogger.debug(TAG, "insert with parameters as database and modelList - end");
        return response;
    }

    /**
     * This method inserts a single trackpoint in the database by calling insertModelRow(SQLiteDatabase, TrackPointModel).
     * 
     * @param trackPointModel
     *            that needs to be inserted in the database
     * @return rowId of the inserted trackPointModel
     */
    public final long insertModel(TrackPointModel trackPointModel) {
        AppLogger.debug(TAG, "insert with parameter as trackPointModel - begin");
        long response = -1L;
        // A null model skips the database entirely and returns -1.
        if (trackPointModel != null) {
            AppLogger.debug(TAG, "insert with parameter as trackPointModel - trackPointModel not null");
            SQLiteDatabase database = null;
            try {
                database = openDatabaseInTransaction();
                AppLogger.debug(TAG, "insert with parameter as trackPointModel - after openDB");
                response = insertModelRow(database, trackPointModel);
                AppLogger.debug(TAG, "insert with parameter as trackPointModel - success - rowID -" + response);
            } catch (SQLiteException e) {
                AppLogger.error(TAG, "insert with parameter as trackPointModel - exception -" + e.getMessage());
                AppLogger.debug(TAG, "insert with parameter as trackPointModel - exception -" + e.getMessage());
            } finally {
                database.setTransactionSuccessful();
                endTransaction();
            }
        }
        AppLogger.debug(TAG, "insert with parameter as trackPointModel - end" + " - rowId -" + response);
        return response;
    }

    /**
     * Inserts one track point row with the given database.
     * 
     * @return rowId of the inserted row
     * @throws SQLiteException
     *             if the row could not be inserted
     */
    private long insertModelRow(SQLiteDatabase database, TrackPointModel trackPointModel) {
        AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - begin");
        long rowId = -1;
        AppLogger.error(TAG, "insert:" + trackPointModel);
        // The model's own trip id is overwritten with this adapter's trip id, so the caller's
        // object and the stored row agree. Logbook and user are taken from the adapter fields and
        // are not written back to the model.
        trackPointModel.setTripId(mTripId);

        ContentValues contentValues = new ContentValues();
        // A model without an id gets a fresh random UUID string as trackpoint_id. The generated id
        // is only put into the row and not set on the model, so the caller never learns it.
        contentValues.put("trackpoint_id",
                (TextUtils.isEmpty(trackPointModel.getId())) ? UUID.randomUUID() + "" : trackPointModel.getId());
        contentValues.put("trip_id", trackPointModel.getTripId());
        contentValues.put("user_id", mNameString);
        contentValues.put("logbook_id", mLogbookId);

        // Without a location, the four location columns are simply not part of the values, so the
        // inserted row gets whatever the table defines for missing columns.
        if (trackPointModel.getLocation() != null) {
            AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - locationModel not null");
            contentValues.put("longitude", trackPointModel.getLocation().getLongitude());
            contentValues.put("latitude", trackPointModel.getLocation().getLatitude());
            contentValues.put("altitude", trackPointModel.getLocation().getAltitude());
            contentValues.put("location_provider", trackPointModel.getLocation().getLocationProvider());
        }
        contentValues.put("timestamp", trackPointModel.getTimestamp());
        contentValues.put("key", trackPointModel.getKey());
        contentValues.put("value", trackPointModel.getValue());
        // The flag is stored as 1 or 0; getAllTrackPoints reads it back as true only for exactly
        // 1.
        contentValues.put("synced_to_server", trackPointModel.syncedToServer ? 1 : 0);
        AppLogger.error(TAG, "insert:" + contentValues);

        AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - contentValues -" + contentValues);
        rowId = database.insert("trackpoints", null, contentValues);
        AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - successfully inserted rowId -" + rowId);
        // insert reports a failure by returning -1 rather than by throwing. Turning that into
        // SQLiteException lets the callers' catch blocks handle both kinds of failure the same
        // way.
        if (rowId == -1) {
            AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - unsuccessful insert operation");
            throw new SQLiteException("Insertion failed for trackPointModel :\n" + trackPointModel.toString());
        } else {
            AppLogger.debug(TAG, "trackPointModel :" + trackPointModel.toString() + "\n Inserted...");
        }
        AppLogger.debug(TAG, "insert with parameters as database and trackPointModel - end - rowId -" + rowId);
        return rowId;
    }

    /**
     * Turns a value into text that can be placed between single quotes in an SQL statement.
     */
    private static String escapeSqlValue(Object value) {
        // String.valueOf turns null into the text null, and doubling every single quote keeps the
        // value inside one quoted literal, so O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Turns a value into a quoted SQL literal, or NULL when the value is null.
     */
    private static String sqlLiteralOrNull(Object value) {
        // Unlike escapeSqlValue, a null here yields the SQL keyword NULL so the column is left
        // empty. For example, 12.5 gives '12.5' and null gives NULL.
        return value == null ? "NULL" : "'" + escapeSqlValue(value) + "'";
    }

    /**
     * Default maximum number of terms in a compound SELECT of the database engine.
     */
    private static final int MAX_COMPOUND_SELECT = 500;

    /**
     * This method inserts a array of trackpoints in the database
     * 
     * @param trackPointModelList
     *            the list of track points that needs to be inserted in the database
     * @return <code>true</code> if all the track points from the list is inserted in the database else <code>false</code>
     */
    public final boolean insertBulk(List<TrackPointModel> trackPointModelList) {
        AppLogger.debug(TAG, "insertBulk trackPointModelList - begin");
        SQLiteDatabase database = null;
        boolean response = false;
        // A null or empty list never touches the database and returns false.
        if (trackPointModelList != null && trackPointModelList.size() > 0) {
            String statement = "";
            List<String> queries = new ArrayList<String>();
            for (int i = 0; i < trackPointModelList.size(); i++) {
                // A chunk closes at the last element or after every 500th term. For 1200 points,
                // indexes 499, 999 and 1199 close chunks, giving three INSERT statements of 500,
                // 500 and 200 rows.
                boolean lastInChunk = (i == trackPointModelList.size() - 1) || ((i + 1) % MAX_COMPOUND_SELECT == 0);
                // Each model becomes one SELECT of twelve values in the same order as the INSERT
                // column list below, with " UNION ALL" between the terms of a chunk. Id, trip,
                // user, logbook, timestamp, key and value are always quoted text; the location
                // values are NULL when the model has no location; the sync flag is a bare 1 or 0.
                // The trip id comes from mTripId, and unlike insertModelRow it is not set on the
                // model.
                statement +=
                        " SELECT '"
                                + escapeSqlValue((TextUtils.isEmpty(trackPointModelList.get(i).getId()) ? UUID.randomUUID() : trackPointModelList.get(i)
                                        .getId()))

                                + "', '"
                                + escapeSqlValue(mTripId)
                                + "', '"
                                + escapeSqlValue(mNameString)
                                + "', '"
                                + escapeSqlValue(mLogbookId)
                                + "', "
                                + sqlLiteralOrNull(trackPointModelList.get(i).getLocation() != null ? trackPointModelList.get(i).getLocation()
                                        .getLongitude() : null) + ", "
                                + sqlLiteralOrNull(trackPointModelList.get(i).getLocation() != null ? trackPointModelList.get(i).getLocation()
                                        .getLatitude() : null) + ", "
                                + sqlLiteralOrNull(trackPointModelList.get(i).getLocation() != null ? trackPointModelList.get(i).getLocation()
                                        .getAltitude() : null) + ", "
                                + sqlLiteralOrNull(trackPointModelList.get(i).getLocation() != null ? trackPointModelList.get(i).getLocation()
                                        .getLocationProvider() : null) + ", '" + escapeSqlValue(trackPointModelList.get(i).getTimestamp()) + "', '"
                                + escapeSqlValue(trackPointModelList.get(i).getKey()) + "', '" + escapeSqlValue(trackPointModelList.get(i).getValue()) + "', "
                                + (trackPointModelList.get(i).syncedToServer ? 1 : 0)
                                + (!lastInChunk ? " UNION ALL" : "");
                // The finished chunk is prefixed with the column list and stored, and the buffer
                // is reset so the next term starts a new statement.
                if (lastInChunk) {
                    queries.add("INSERT INTO trackpoints(trackpoint_id, trip_id, user_id, logbook_id, longitude, latitude, altitude, location_provider, timestamp, key, value, synced_to_server)"
                            + statement);
                    statement = "";
                }
            }
            try {
                // Every chunk runs in the same transaction, and true is set only after all
                // statements have run without a SQLiteException.
                database = openDatabaseInTransaction();
                for (String query : queries) {
                    AppLogger.debug(TAG, "insertBulk query - " + query);
                    database.execSQL(query);
                }
                response = true;
                AppLogger.debug(TAG, "insertBulk trackPointModelList - success");
                // Returning from inside try still runs the finally block, so the transaction is
                // ended before the caller receives true.
                return response;
            } catch (SQLiteException e) {
                AppLogger.error(TAG, "insertBulk trackPointList - exception -" + e.getMessage());
            } finally {
                database.setTransactionSuccessful();
                endTransaction();
            }
        } else {
            AppLogger.debug(TAG, "insertBulk trackPointModelList - no trackpoints to insert");
        }
        AppLogger.debug(TAG, "insertBulk trackPointModelList - end");
        return response;
    }

    /**
     * This method updates track point in the database on the basis of send track point object
     * 
     * @param object
     *            the track point object to be updated in the database
     * @return <code>true</code> if the track point object is updated or else <code>false</code>
     */
    private boolean updateModel(Object object) {
        boolean response = false;
        AppLogger.debug(TAG, "update - begin");
        TrackPointModel trackPointModel = (TrackPointModel) object;
        // The row is found by its own id plus this adapter's trip, logbook and user. An id that
        // belongs to another trip therefore matches nothing.
        final String WHERE_CLAUSE = "trackpoint_id=? AND trip_id=? AND logbook_id=? AND user_id=?;";
        String[] whereArgs = new String[] { trackPointModel.getId(), mTripId, mLogbookId, mNameString };
        if (trackPointModel != null) {
            AppLogger.debug(TAG, "update - trackPointModel not null");
            try {
                // Only location, timestamp, key, value and the sync flag are changed. The id and
                // scoping columns are used solely to find the row.
                ContentValues contentValues = new ContentValues();
                if (trackPointModel.getLocation() != null) {
                    AppLogger.debug(TAG, "update - locationModel not null");
                    contentValues.put("longitude", trackPointModel.getLocation().getLongitude());
                    contentValues.put("latitude", trackPointModel.getLocation().getLatitude());
                    contentValues.put("altitude", trackPointModel.getLocation().getAltitude());
                    contentValues.put("location_provider", trackPointModel.getLocation().getLocationProvider());
                }
                contentValues.put("timestamp", trackPointModel.getTimestamp());
                contentValues.put("key", trackPointModel.getKey());
                contentValues.put("value", trackPointModel.getValue());
                contentValues.put("synced_to_server", trackPointModel.syncedToServer ? 1 : 0);
                AppLogger.debug(TAG, "update - contentValues -" + contentValues);
                SQLiteDatabase database = openDatabaseInTransaction();
                AppLogger.debug(TAG, "update - after openDB");
                // update returns the number of changed rows, not a rowId. Zero means no row
                // matched within this trip, logbook and user.
                long rowId =
                        database.update("trackpoints", contentValues, WHERE_CLAUSE, whereArgs);
                if (rowId > 0) {
                    response = true;
                }
                // A zero count is turned into a SQLiteException that is caught below.
                // setTransactionSuccessful is therefore reached only when at least one row
                // changed, and the method returns false otherwise.
                if (response) {
                    AppLogger.debug(TAG, "update - success - rowId -" + rowId);
                    AppLogger.debug(TAG, "trackPointModel :" + trackPointModel.toString() + "\n Updated...");
                    database.setTransactionSuccessful();
                    AppLogger.debug(TAG, "update - successful database transaction - rowId -" + rowId);
                } else {
                    AppLogger.debug(TAG, "update - failed without exception - updated " + rowId + " rows");
                    throw new SQLiteException("Updation failed for trackPointModel :\n" + trackPointModel.toString());
                }
            } catch (SQLiteException e) {
                AppLogger.error(TAG, "update - exception -" + e.getMessage());
                AppLogger.debug(TAG, "update - exception -" + e.getMessage());
            } finally {
                endTransaction();
                AppLogger.debug(TAG, "update - finally after closeDB");
            }
        }
        AppLogger.debug(TAG, "update - end");
        return response;
    }

    /**
     * This method deletes trackpoint from the database corresponding to the passed track points id.
     * 
     * @param tripId
     *            id of the trip the track point belongs to
     * @param tripPointId
     *            id of the track point to be deleted
     * @return the no of rows deleted from the database
     */
    private long deleteTrackPoint(String tripId, String tripPointId) {
        AppLogger.debug(TAG, "delete single trackPoint of a tripId - begin");
        // Besides the trip and point ids, the delete is limited to the adapter's logbook and user,
        // so the same point id under another logbook is left alone.
        final String WHERE_CLAUSE = "trip_id=? AND trackpoint_id=? AND logbook_id=? AND user_id=?;";
        String[] whereArg = { tripId, tripPointId, mLogbookId, mNameString };

        long success = 0;
        SQLiteDatabase database = openDatabaseInTransaction();
        try {
            success = database.delete("trackpoints", WHERE_CLAUSE, whereArg);
            // The transaction is marked successful before the count is checked. A count of zero
            // then throws, the exception is logged, and 0 is returned.
            database.setTransactionSuccessful();
            if (success != 0L) {
                AppLogger.debug(TAG, "delete single trackPoint of a tripId - trackpoint with tripId:" + tripId + " is deleted...success:" + success);
            } else {
                AppLogger.debug(TAG, "delete single trackPoint of a tripId - failed without exception - deleted rows -" + success);
                throw new SQLiteException("deletion failed for trackpoint :\n" + tripPointId);
            }
        } catch (SQLiteException e) {
            AppLogger.error(TAG, "delete single trackPoint of a tripId - exception -" + e.getMessage());
            AppLogger.debug(TAG, "delete single trackPoint of a tripId - exception -" + e.getMessage());
        } finally {
            endTransaction();
            AppLogger.debug(TAG, "delete single trackPoint of a tripId - finally after closeDB");
        }
        AppLogger.debug(TAG, "delete single trackPoint of a tripId - end");
        return success;
    }

    /**
     * Deletes the track points of the user, restricted to the trip and logbook when those are set.
     */
    public final boolean deleteAll() {
        AppLogger.debug(TAG, "deleteAll - begin");
        SQLiteDatabase database = openDatabaseInTransaction();
        AppLogger.debug(TAG, "deleteAll - after openDB");
        try {
            StringBuilder whereClause = new StringBuilder();
            List<String> whereArgsList = new ArrayList<String>();
            List<String> whereClauseList = new ArrayList<String>();
            // The user condition is always present, so this never deletes other users' points even
            // when trip and logbook are empty.
            whereArgsList.add(mNameString);
            whereClauseList.add("user_id=?");
            // Trip and logbook narrow the delete only when they are non-empty. With an empty trip
            // id the delete covers every trip of the logbook.
            if (!TextUtils.isEmpty(mTripId)) {
                whereClauseList.add("trip_id=?");
                whereArgsList.add(mTripId);
            }
            if (!TextUtils.isEmpty(mLogbookId)) {
                whereClauseList.add("logbook_id=?");
                whereArgsList.add(mLogbookId);
            }
            // The conditions are joined with AND in the order they were added, which matches the
            // order of the arguments. For example, an empty trip id and logbook "L1" give
            // "user_id=? AND logbook_id=?" with the arguments mNameString and "L1".
            for (int i = 0; i < whereClauseList.size(); i++) {
                if (i == 0) {
                    whereClause.append(whereClauseList.get(i));
                } else {
                    whereClause.append(" AND ").append(whereClauseList.get(i));
                }
            }
            AppLogger.debug(TAG, "deleteAll - before delete operation");
            long noOfRows =
                    database.delete("trackpoints", whereClause.toString(),
                            whereArgsList.toArray(new String[whereArgsList.size()]));
            database.setTransactionSuccessful();
            // The method returns true only when at least one row was removed. Deleting nothing is
            // reported as false even though no error occurred.
            if (noOfRows != 0) {
                AppLogger.debug(TAG, "deleteAll - success - noOfRows deleted -" + noOfRows);
                return true;
            } else {
                AppLogger.debug(TAG, "deleteAll - failed without exception - no rows deleted");
            }
        } catch (SQLiteException e) {
            AppLogger.error(TAG, "deleteAll - exception -" + e.getMessage());
            AppLogger.debug(TAG, "deleteAll - exception -" + e.getMessage());
        } finally {
            endTransaction();
            AppLogger.debug(TAG, "deleteAll - finally after closeDB");
        }
        AppLogger.debug(TAG, "deleteAll - end");
        return false;
    }

    /**
     * Reads all track points of the current trip, logbook and user.
     * 
     * @return the track points, or <code>null</code> if the query failed
     */
    public final ArrayList<TrackPointModel> getAllTrackPoints() {
        ArrayList<TrackPointModel> trackPointModelList = new ArrayList<TrackPointModel>();
        Cursor cursor = null;
        final String SELECTION = "trip_id=? AND logbook_id=? AND user_id=?;";
        // The argument order matches the placeholders: trip, then logbook, then user.
        String[] args = new String[] { mTripId, mLogbookId, mNameString };
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM trackpoints WHERE ").append(SELECTION);
        String query = sb.toString();
        try {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            cursor = sqLiteDatabase.rawQuery(query, args);
            if (cursor != null) {
                // Column indexes are looked up once before the loop rather than for every row.
                int colTripPointId = cursor.getColumnIndex("trackpoint_id");
                int colLat = cursor.getColumnIndex("latitude");
                int colLng = cursor.getColumnIndex("longitude");
                int colAl = cursor.getColumnIndex("altitude");
                int colProvider = cursor.getColumnIndex("location_provider");
                int colTimeStamp = cursor.getColumnIndex("timestamp");
                int colKey = cursor.getColumnIndex("key");
                int colValue = cursor.getColumnIndex("value");
                int colSyncOnServer = cursor.getColumnIndex("synced_to_server");

                while (cursor.moveToNext()) {
                    TrackPointModel trackPointModel = new TrackPointModel();
                    // The scoping ids are taken from the adapter fields instead of the columns;
                    // the selection guarantees they are equal.
                    trackPointModel.setTripId(mTripId);
                    trackPointModel.setLogbookId(mLogbookId);
                    trackPointModel.setUserId(mNameString);
                    trackPointModel.setId(cursor.getString(colTripPointId));
                    // Every model gets a LocationModel, even for rows stored without a location.
                    // Its fields then hold whatever getString returns for those columns.
                    LocationModel currentLocationModel = new LocationModel();
                    currentLocationModel.setLatitude(cursor.getString(colLat));
                    currentLocationModel.setLongitude(cursor.getString(colLng));
                    currentLocationModel.setAltitude(cursor.getString(colAl));
                    currentLocationModel.setLocationProvider(cursor.getString(colProvider));
                    trackPointModel.setLocation(currentLocationModel);
                    trackPointModel.setTimestamp(cursor.getString(colTimeStamp));
                    trackPointModel.setKey(cursor.getString(colKey));
                    trackPointModel.setValue(cursor.getString(colValue));
                    // Any stored value other than 1 reads back as not synced.
                    trackPointModel.setSyncedToServer((cursor.getInt(colSyncOnServer) == 1));
                    trackPointModelList.add(trackPointModel);
                }
            } else {
                // A null cursor gives null, which callers can tell apart from an empty list
                // meaning that no rows matched.
                return null;
            }
        } catch (SQLiteException e) {
            AppLogger.error(TAG, "getAll trackpoints - exception -" + e.getMessage());
            AppLogger.debug(TAG, "getAll trackpoints - exception -" + e.getMessage());
            return null;
        } finally {
            // The cursor is closed in every path, including after an exception or an early return
            // of null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackPointModelList;
    }

    /**
     * mOperation starts at -1, so doInBackground does nothing and returns null until the caller
     * sets the operation code.
     */
    public DlTrackPointsAdapter(String tripId, String logbookId, String nameString) {
        mTripId = tripId;
        mOperation = -1;
        mLogbookId = logbookId;
        mNameString = nameString;
    }

    /**
     * Written to trip_id and used in every selection, and in deleteAll only when it is non-empty.
     */
    private String mTripId;

    /**
     * Written to logbook_id and used in every selection, and in deleteAll only when it is
     * non-empty.
     */
    private String mLogbookId;

    /**
     * Written to the user_id column and required in every selection, including deleteAll.
     */
    private String mNameString;

    /**
     * Chooses the branch in doInBackground and is passed back to the listener, so the caller can
     * tell which operation produced the response.
     */
    public int mOperation;

    @Override
    protected final Object doInBackground(Object... params) {
        Object response = null;
        // The first LogbookListener among the parameters becomes the receiver of the result. Any
        // later listeners are ignored.
        for (Object object : params) {
            if (object instanceof LogbookListener) {
                listener = (LogbookListener) object;
                break;
            }
        }
        switch (mOperation) {

        case 3:
            AppLogger.debug(TAG, "In do in background - DELETE_TRACKPOINT");
            // This branch expects the track point id as a String in the first parameter; the trip
            // is always this adapter's own.
            String tripPointId = (String) params[0];
            response = deleteTrackPoint(mTripId, tripPointId);
            break;
        case 4:
            AppLogger.debug(TAG, "In do in background - UPDATE_TRACKPOINT");
            // This branch expects the track point model in the first parameter; the response is
            // the Boolean from updateModel.
            response = updateModel(params[0]);
            break;
        case 5:
            AppLogger.debug(TAG, "In do in background - GET_ALL_TRACKPOINTS");
            // The response is the list, or null when the read failed.
            response = getAllTrackPoints();
            break;
        default:
            break;
        }
        return response;
    }

    @Override
    protected final void onPostExecute(Object response) {
        // Without a listener found in doInBackground the response is dropped; otherwise the
        // listener receives the operation code along with it.
        if (listener != null) {
            listener.onResult(mOperation, response);
        }
    }

}
