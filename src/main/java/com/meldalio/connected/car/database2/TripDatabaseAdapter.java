/*
 * Persists TripModel objects in the "trip" table of a SQLCipher database and rebuilds them from
 * it, copying each model field to a column on write and back on read. Most statements filter on
 * the logbook id and user id given to the constructor. Trip inserts, most reads and deletes also
 * call the properties, waypoint and track point adapters, keyed by the trip's local id. Writes run
 * between openDatabaseInTransaction and endTransaction, while reads use openDatabase. When run as
 * a task, the constructor's operation code picks the method in doInBackground, and onPostExecute
 * passes that code and the result to a LogbookListener taken from the task arguments.
 */
package com.meldalio.connected.car.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Adapter for trip table.
 */
public final class TripDatabaseAdapter extends DatabaseAsyncTask {
  /**
   * Log tag passed to every AppLogger call in the class.
   */
  private static final String TAG = "DLTripsAdapter";
  /**
   * Operation code that doInBackground switches on and that onPostExecute echoes to the listener.
   * The constructor always overwrites the -1 default. Any value without a case, such as -1 or 7,
   * makes doInBackground return null.
   */
  private int operation = -1;
  /**
   * Logbook scope. It is bound to the logbook_id placeholder of most queries, written onto each
   * inserted model and passed to every child adapter. count, getAll, getTrips and getTripsPage
   * stop early when it is null, and deleteAll then widens its delete to all of the user's trips.
   */
  private String logbookId;
  /**
   * User scope, bound to the user_id placeholder of every statement except the
   * fixDepartureLocations update. On insert it is written to user_id in place of any user id the
   * model carries.
   */
  private String userId;

  /**
   * The three values are set only here and never reassigned. Working on another logbook, user or
   * operation therefore takes a new adapter instance.
   */
  public TripDatabaseAdapter(int operation, String logbookId, String userId) {
    super();
    this.operation = operation;
    this.logbookId = logbookId;
    this.userId = userId;
  }

  /**
   * Writes each trip of the list in its own transaction, so a failing trip is logged and the loop
   * moves on to the next one. Returns the row id of the last trip handled, or -1 when the list is
   * null or empty; the ids of earlier trips are overwritten on each pass. The list is cast to
   * List<TripModel> unchecked, so an element of another type fails with ClassCastException while
   * iterating.
   */
  private long insertAll(List<?> tripModels) {
    long id = -1;

    if (tripModels != null && !tripModels.isEmpty()) {
      for (@SuppressWarnings("cast") TripModel tripModel : (List<TripModel>) tripModels) {
        // A trip without a local id gets a random UUID string, which then keys the row's
        // local_trip_id and the child adapters. The caller's model is changed in place and carries
        // the new id afterwards.
        if (TextUtils.isEmpty(tripModel.getModuleTripId())) {
          tripModel.setModuleTripId(String.valueOf(UUID.randomUUID()));
        }
        // Any logbook id already on the model is replaced with this adapter's, so the row always
        // lands in this logbook.
        tripModel.setLogbookId(this.logbookId);

        final ContentValues contentValues = new ContentValues();

        contentValues.put("logbook_id", tripModel.getLogbookId());
        contentValues.put("last_update", tripModel.getLastUpdated());
        contentValues.put("local_trip_id", tripModel.getModuleTripId());
        contentValues.put("server_trip_id", tripModel.getServerTripId());
        contentValues.put("user_id", this.userId);
        // Text fields are trimmed and left out of the values when null or blank, so an all-space
        // name, for example, leaves trip_name unset instead of storing spaces.
        if (tripModel.getUrl() != null && !TextUtils.isEmpty(tripModel.getUrl().trim())) {
          contentValues.put("url", tripModel.getUrl().trim());
        }
        if (tripModel.getName() != null && !TextUtils.isEmpty(tripModel.getName().trim())) {
          contentValues.put("trip_name", tripModel.getName().trim());
        }
        if (tripModel.getDescription() != null && !TextUtils.isEmpty(tripModel.getDescription().trim())) {
          contentValues.put("description", tripModel.getDescription().trim());
        }
        final TripStatus status = tripModel.getTripStatus();
        if (status != null) {
          // The status is stored as the decimal string of its value, and the readers parse it back
          // with Integer.parseInt. A null status leaves the column unset.
          contentValues.put("trip_status_id", String.valueOf(status.getValue()));
        }
        contentValues.put("last_updated_waypoints", tripModel.getLastUpdatedWayPoints());
        contentValues.put("last_updated_trackpoints", tripModel.getLastUpdatedTrackPoints());
        // Flags are stored as 1 or 0, and the readers treat only a stored 1 as true.
        contentValues.put("created_on_server", tripModel.isCreatedOnServer ? 1 : 0);
        contentValues.put("synced_to_server", tripModel.isSyncedToServer ? 1 : 0);
        // A null trip type leaves trip_type unset, while a present type is stored as its integer
        // value for TripType.fromValue to read back.
        final TripType tripType = tripModel.getTripType();
        if (tripType != null) {
          contentValues.put("trip_type", tripType.getValue());
        }
        contentValues.put("departure_datetime", tripModel.getDepartureTime());
        final LocationModel departureLocation = tripModel.getDepartureLocation();
        if (departureLocation != null) {
          // Coordinates are written here exactly as the model returns them, without the
          // empty-to-0.0 conversion that insert applies.
          contentValues.put("departure_longitude", departureLocation.getLongitude());
          contentValues.put("departure_latitude", departureLocation.getLatitude());
          contentValues.put("departure_altitude", departureLocation.getAltitude());
        }
        contentValues.put("departure_mileage", tripModel.getDepartureMileage());
        // Address parts are copied only when the address object exists. Its individual parts may
        // still be null, and ContentValues stores those as NULL.
        final AddressModel departureAddressModel = tripModel.getDepartureAddress();
        if (departureAddressModel != null) {
          contentValues.put("departure_country", departureAddressModel.getAddressCountry());
          contentValues.put("departure_locality", departureAddressModel.getAddressLocality());
          contentValues.put("departure_region", departureAddressModel.getAddressRegion());
          contentValues.put("departure_code", departureAddressModel.getPostalCode());
          contentValues.put("departure_street_address", departureAddressModel.getStreetAddress());
        }
        final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
        if (arrivalAddressModel != null) {
          contentValues.put("arrival_country", arrivalAddressModel.getAddressCountry());
          contentValues.put("arrival_locality", arrivalAddressModel.getAddressLocality());
          contentValues.put("arrival_region", arrivalAddressModel.getAddressRegion());
          contentValues.put("arrival_code", arrivalAddressModel.getPostalCode());
          contentValues.put("arrival_street_address", arrivalAddressModel.getStreetAddress());
        }
        // Arrival time and mileage are put unconditionally, so a null time or a zero mileage on
        // the model is stored as is.
        contentValues.put("arrival_datetime", tripModel.getArrivalTime());
        final LocationModel arrivalLocation = tripModel.getArrivalLocation();
        if (arrivalLocation != null) {
          contentValues.put("arrival_longitude", arrivalLocation.getLongitude());
          contentValues.put("arrival_latitude", arrivalLocation.getLatitude());
          contentValues.put("arrival_altitude", arrivalLocation.getAltitude());
        }
        contentValues.put("arrival_mileage", tripModel.getArrivalMileage());
        if (tripModel.getTripPurpose() != null && !TextUtils.isEmpty(tripModel.getTripPurpose().trim())) {
          contentValues.put("trip_purpose", tripModel.getTripPurpose().trim());
        }
        if (tripModel.getVisitedOrganization() != null && !TextUtils.isEmpty(tripModel.getVisitedOrganization().trim())) {
          contentValues.put("visited_organization", tripModel.getVisitedOrganization().trim());
        }
        if (tripModel.getNote() != null && !TextUtils.isEmpty(tripModel.getNote().trim())) {
          contentValues.put("note", tripModel.getNote().trim());
        }

        // A transaction is opened per trip inside the loop and closed in the finally block below,
        // whether the insert succeeds or throws.
        final SQLiteDatabase database = openDatabaseInTransaction();
        try {
          // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. That value
          // is turned into an exception so that setTransactionSuccessful is skipped and the catch
          // logs the trip.
          id = database.insert("trip", null, contentValues);
          if (id == -1) {
            throw new SQLiteException("Insertion failed for Trip :\n" + tripModel.toString());
          }
          AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n Inserted...");

          // Child rows are written after the trip row, keyed by the trip's local id. Unlike in
          // insert, these calls do not receive the open database handle.
          final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), logbookId, userId);
          propertyAdapter.insert(tripModel.getProperties());

          final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), logbookId, userId);
          wayPointAdapter.insertAll(tripModel.getWayPointModels());

          final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), logbookId, userId);
          trackPointsAdapter.insertModels(tripModel.getTrackPointModels());
          // The transaction is marked successful only after all child writes, so a SQLiteException
          // from any of them reaches endTransaction with the transaction unmarked.
          database.setTransactionSuccessful();
        } catch (SQLiteException exception) {
          // The error is only logged. The loop continues with the next trip, and id keeps whatever
          // value insert returned for this one.
          AppLogger.error(TAG, exception.getMessage());
        } finally {
          endTransaction();
        }

      }
    }

    return id;
  }

  /**
   * Insert trip model into database.
   * 
   * @param tripModel = trip model to insert into database.
   * @return newly created trip row id.
   */
  public long insert(TripModel tripModel) {

    // Returns -1 for a null model, for a failed insert and for any SQLiteException during the
    // child writes; otherwise returns the new row id.
    long id = -1;

    if (tripModel != null) {

      // The same in-place id generation as in insertAll: an empty local trip id becomes a random
      // UUID. doInBackground returns this same model object to the listener, which therefore sees
      // the generated id.
      if (TextUtils.isEmpty(tripModel.getModuleTripId())) {
        tripModel.setModuleTripId(String.valueOf(UUID.randomUUID()));
      }
      tripModel.setLogbookId(this.logbookId);

      final ContentValues contentValues = new ContentValues();

      contentValues.put("logbook_id", tripModel.getLogbookId());
      // last_update, server_trip_id and the mileages are put unconditionally, so null or zero
      // values on the model are stored as they are.
      contentValues.put("last_update", tripModel.getLastUpdated());
      contentValues.put("local_trip_id", tripModel.getModuleTripId());
      contentValues.put("server_trip_id", tripModel.getServerTripId());
      contentValues.put("user_id", this.userId);
      if (tripModel.getUrl() != null && !TextUtils.isEmpty(tripModel.getUrl().trim())) {
        contentValues.put("url", tripModel.getUrl().trim());
      }
      if (tripModel.getName() != null && !TextUtils.isEmpty(tripModel.getName().trim())) {
        contentValues.put("trip_name", tripModel.getName().trim());
      }
      if (tripModel.getDescription() != null && !TextUtils.isEmpty(tripModel.getDescription().trim())) {
        contentValues.put("description", tripModel.getDescription().trim());
      }
      final TripStatus status = tripModel.getTripStatus();
      if (status != null) {
        contentValues.put("trip_status_id", String.valueOf(status.getValue()));
      }
      contentValues.put("last_updated_waypoints", tripModel.getLastUpdatedWayPoints());
      contentValues.put("last_updated_trackpoints", tripModel.getLastUpdatedTrackPoints());
      // Flags go in as 1 or 0, matching the == 1 test the readers apply.
      contentValues.put("created_on_server", tripModel.isCreatedOnServer ? 1 : 0);
      contentValues.put("synced_to_server", tripModel.isSyncedToServer ? 1 : 0);
      final TripType tripType = tripModel.getTripType();
      if (tripType != null) {
        contentValues.put("trip_type", tripType.getValue());
      }
      contentValues.put("departure_datetime", tripModel.getDepartureTime());
      final LocationModel departureLocation = tripModel.getDepartureLocation();
      if (departureLocation != null) {
        // Unlike insertAll and update, insert parses the coordinate strings into doubles, and an
        // empty or null string becomes 0.0. For example, "48.137" is stored as 48.137 and "" as
        // 0.0. Parsing happens before the try block, so a non-numeric string throws
        // NumberFormatException out of the method before any transaction is opened.
        contentValues.put("departure_longitude", TextUtils.isEmpty(departureLocation.getLongitude())
            ? 0.0
            : Double.valueOf(departureLocation.getLongitude()));
        contentValues.put("departure_latitude", TextUtils.isEmpty(departureLocation.getLatitude())
            ? 0.0
            : Double.valueOf(departureLocation.getLatitude()));
        contentValues.put("departure_altitude", TextUtils.isEmpty(departureLocation.getAltitude())
            ? 0.0
            : Double.valueOf(departureLocation.getAltitude()));
      }
      contentValues.put("departure_mileage", tripModel.getDepartureMileage());
      final AddressModel departureAddressModel = tripModel.getDepartureAddress();
      if (departureAddressModel != null) {
        contentValues.put("departure_country", departureAddressModel.getAddressCountry());
        contentValues.put("departure_locality", departureAddressModel.getAddressLocality());
        contentValues.put("departure_region", departureAddressModel.getAddressRegion());
        contentValues.put("departure_code", departureAddressModel.getPostalCode());
        contentValues.put("departure_street_address", departureAddressModel.getStreetAddress());
      }
      final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
      if (arrivalAddressModel != null) {
        contentValues.put("arrival_country", arrivalAddressModel.getAddressCountry());
        contentValues.put("arrival_locality", arrivalAddressModel.getAddressLocality());
        contentValues.put("arrival_region", arrivalAddressModel.getAddressRegion());
        contentValues.put("arrival_code", arrivalAddressModel.getPostalCode());
        contentValues.put("arrival_street_address", arrivalAddressModel.getStreetAddress());
      }
      contentValues.put("arrival_datetime", tripModel.getArrivalTime());
      final LocationModel arrivalLocation = tripModel.getArrivalLocation();
      if (arrivalLocation != null) {
        // Arrival coordinates get the same empty-to-0.0 parsing as the departure ones above.
        contentValues.put("arrival_longitude", TextUtils.isEmpty(arrivalLocation.getLongitude())
            ? 0.0
            : Double.valueOf(arrivalLocation.getLongitude()));
        contentValues.put("arrival_latitude", TextUtils.isEmpty(arrivalLocation.getLatitude())
            ? 0.0
            : Double.valueOf(arrivalLocation.getLatitude()));
        contentValues.put("arrival_altitude", TextUtils.isEmpty(arrivalLocation.getAltitude())
            ? 0.0
            : Double.valueOf(arrivalLocation.getAltitude()));
      }
      contentValues.put("arrival_mileage", tripModel.getArrivalMileage());
      // Purpose, organization and note follow the trim-and-skip-blank rule used for the name and
      // description.
      if (tripModel.getTripPurpose() != null && !TextUtils.isEmpty(tripModel.getTripPurpose().trim())) {
        contentValues.put("trip_purpose", tripModel.getTripPurpose().trim());
      }
      if (tripModel.getVisitedOrganization() != null && !TextUtils.isEmpty(tripModel.getVisitedOrganization().trim())) {
        contentValues.put("visited_organization", tripModel.getVisitedOrganization().trim());
      }
      if (tripModel.getNote() != null && !TextUtils.isEmpty(tripModel.getNote().trim())) {
        contentValues.put("note", tripModel.getNote().trim());
      }

      // The transaction call comes before the null check, so the finally block runs endTransaction
      // even when the check throws.
      final SQLiteDatabase database = openDatabaseInTransaction();
      try {
        // A null handle raises IllegalStateException. It is not a SQLiteException, so it
        // propagates to the caller instead of being logged.
        if (database == null) {
          throw new IllegalStateException(
              "Database is not initialized, call DLDatabaseManager.initializeInstance(..) method first.");
        }

        // -1 is the failure value of SQLiteDatabase.insert. Throwing on it leaves the transaction
        // unmarked and sends control to the catch, which also resets id.
        id = database.insert("trip", null, contentValues);
        if (id == -1) {
          throw new SQLiteException("Insertion failed for Trip :\n" + tripModel.toString());
        }
        AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n Inserted...");

        // The open database handle is passed to the property, waypoint and track point writers.
        // setTransactionSuccessful follows all three, so the trip row and its children are marked
        // together.
        final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), logbookId, userId);
        propertyAdapter.insertProperties(database, tripModel.getProperties());

        final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), logbookId, userId);
        wayPointAdapter.insertAll(database, tripModel.getWayPointModels());

        final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), logbookId, userId);
        trackPointsAdapter.insertModelsWithDatabase(database, tripModel.getTrackPointModels());
        database.setTransactionSuccessful();
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
        // id is reset because the trip row may already have been inserted when a child writer
        // failed. The caller then sees -1 for a trip whose transaction was not marked successful.
        id = -1;
      } finally {
        endTransaction();
      }
    }

    return id;
  }

  /**
   * Update server trip id and state of trip model to be created on server.
   * 
   * @param tripModel = trip model to update into database, use {@link TripModel#getModuleTripId()} and
   *        updated state of {@link TripModel#isCreatedOnServer} to update rest of the fields.
   * @return number of row affected.
   */
  private long updateCreatedTripState(TripModel tripModel) {

    // The row is matched by local trip id plus this adapter's logbook and user, whatever
    // isCreatedOnServer says. The model must therefore still carry the local id it was inserted
    // with.
    final String conditionArgs[] = {tripModel.getModuleTripId(), this.logbookId, this.userId};
    AppLogger.debug(TAG, "updateCreatedTripState:" + conditionArgs);

    final ContentValues contentValues = new ContentValues();
    // Only the server id and the two sync flags are written, and every other column keeps its
    // stored value.
    contentValues.put("server_trip_id", tripModel.getServerTripId());
    contentValues.put("created_on_server", tripModel.isCreatedOnServer ? 1 : 0);
    contentValues.put("synced_to_server", tripModel.isSyncedToServer ? 1 : 0);

    // The where clause has three placeholders, bound in order to the local id, the logbook id and
    // the user id from conditionArgs.
    final String where = "local_trip_id=? AND logbook_id=? AND user_id=?;";

    long updatedValue = 0;
    final SQLiteDatabase database = openDatabaseInTransaction();
    try {
      // Returns the number of matched rows, normally 1. A count of 0 is turned into an exception
      // so the failure is logged, and the method then returns that 0.
      updatedValue = database.update("trip", contentValues, where, conditionArgs);
      if (updatedValue == 0) {
        throw new SQLiteException("Updation failed for Trip :\n" + tripModel.toString());
      }
      AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n udpated...");
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
    } finally {
      database.setTransactionSuccessful();
      endTransaction();
    }
    return updatedValue;
  }

  /**
   * Update trip model into database.
   * 
   * @param model = trip model to update into database.
   * @return true if trip model updated into database, false otherwise
   */
  public boolean update(Object model) {
    // Returns true only when at least one row matched and was updated.
    boolean result = false;
    // The Object parameter lets doInBackground pass args[0] straight through; anything but a
    // TripModel fails this cast with ClassCastException.
    final TripModel tripModel = (TripModel) model;
    // By default the row is found by local trip id in this logbook and user.
    String where = "local_trip_id=? AND logbook_id=? AND user_id=?";
    String[] args = {tripModel.getModuleTripId(), this.logbookId, this.userId};

    if (tripModel != null) {

      // Once the trip is created on the server, the row is looked up by server_trip_id instead, so
      // a model flagged as created must carry its server id.
      if (tripModel.isCreatedOnServer) {
        where = "server_trip_id=? AND logbook_id=? AND user_id=?";
        args = new String[] {tripModel.getServerTripId(), this.logbookId, this.userId};
      }

      final ContentValues contentValues = new ContentValues();

      // Unlike updateTripRecord, this writes every column that has a model getter, including zero
      // mileages and null times. Fields left unset on the model therefore overwrite the stored
      // values; only blank text fields and null status, type, locations and addresses are skipped.
      contentValues.put("last_update", tripModel.getLastUpdated());
      contentValues.put("server_trip_id", tripModel.getServerTripId());
      if (tripModel.getUrl() != null && !TextUtils.isEmpty(tripModel.getUrl().trim())) {
        contentValues.put("url", tripModel.getUrl().trim());
      }
      if (tripModel.getName() != null && !TextUtils.isEmpty(tripModel.getName().trim())) {
        contentValues.put("trip_name", tripModel.getName().trim());
      }
      if (tripModel.getDescription() != null && !TextUtils.isEmpty(tripModel.getDescription().trim())) {
        contentValues.put("description", tripModel.getDescription().trim());
      }
      final TripStatus status = tripModel.getTripStatus();
      if (status != null) {
        contentValues.put("trip_status_id", String.valueOf(status.getValue()));
      }
      contentValues.put("last_updated_waypoints", tripModel.getLastUpdatedWayPoints());
      contentValues.put("last_updated_trackpoints", tripModel.getLastUpdatedTrackPoints());
      contentValues.put("created_on_server", tripModel.isCreatedOnServer ? 1 : 0);
      contentValues.put("synced_to_server", tripModel.isSyncedToServer ? 1 : 0);
      final TripType tripType = tripModel.getTripType();
      if (tripType != null) {
        contentValues.put("trip_type", tripType.getValue());
      }
      contentValues.put("departure_datetime", tripModel.getDepartureTime());
      final LocationModel departureLocation = tripModel.getDepartureLocation();
      if (departureLocation != null) {
        // Coordinates go in as the model's strings, as in insertAll, without insert's parsing to
        // doubles.
        contentValues.put("departure_longitude", departureLocation.getLongitude());
        contentValues.put("departure_latitude", departureLocation.getLatitude());
        contentValues.put("departure_altitude", departureLocation.getAltitude());
      }
      contentValues.put("departure_mileage", tripModel.getDepartureMileage());
      final AddressModel departureAddressModel = tripModel.getDepartureAddress();
      if (departureAddressModel != null) {
        contentValues.put("departure_country", departureAddressModel.getAddressCountry());
        contentValues.put("departure_locality", departureAddressModel.getAddressLocality());
        contentValues.put("departure_region", departureAddressModel.getAddressRegion());
        contentValues.put("departure_code", departureAddressModel.getPostalCode());
        contentValues.put("departure_street_address", departureAddressModel.getStreetAddress());
      }
      final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
      if (arrivalAddressModel != null) {
        contentValues.put("arrival_country", arrivalAddressModel.getAddressCountry());
        contentValues.put("arrival_locality", arrivalAddressModel.getAddressLocality());
        contentValues.put("arrival_region", arrivalAddressModel.getAddressRegion());
        contentValues.put("arrival_code", arrivalAddressModel.getPostalCode());
        contentValues.put("arrival_street_address", arrivalAddressModel.getStreetAddress());
      }
      contentValues.put("arrival_datetime", tripModel.getArrivalTime());
      final LocationModel arrivalLocation = tripModel.getArrivalLocation();
      if (arrivalLocation != null) {
        contentValues.put("arrival_longitude", arrivalLocation.getLongitude());
        contentValues.put("arrival_latitude", arrivalLocation.getLatitude());
        contentValues.put("arrival_altitude", arrivalLocation.getAltitude());
      }
      contentValues.put("arrival_mileage", tripModel.getArrivalMileage());
      if (tripModel.getTripPurpose() != null && !TextUtils.isEmpty(tripModel.getTripPurpose().trim())) {
        contentValues.put("trip_purpose", tripModel.getTripPurpose().trim());
      }
      if (tripModel.getVisitedOrganization() != null && !TextUtils.isEmpty(tripModel.getVisitedOrganization().trim())) {
        contentValues.put("visited_organization", tripModel.getVisitedOrganization().trim());
      }
      if (tripModel.getNote() != null && !TextUtils.isEmpty(tripModel.getNote().trim())) {
        contentValues.put("note", tripModel.getNote().trim());
      }

      final SQLiteDatabase database = openDatabaseInTransaction();
      try {
        // update returns the number of changed rows. Zero is turned into an exception so it is
        // logged, and result stays false.
        result = database.update("trip", contentValues, where, args) > 0;
        if (!result) {
          throw new SQLiteException("Updation failed for Trip :\n" + tripModel.toString());
        }
        AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n udpated...");
        // After the trip row, the properties are written through PropertiesAdapter.insert keyed by
        // the local trip id, even when the row itself was matched by server id.
        final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), logbookId, userId);
        propertyAdapter.insert(tripModel.getProperties());
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
      } finally {
        database.setTransactionSuccessful();
        endTransaction();
      }
    }

    return result;
  }

  /** Updates incorrect departure locations */
  public boolean fixDepartureLocations(TripModel tripModel) {
    // Copies the given model's arrival location and address into the departure columns of at most
    // one row. That row is the one with the highest _id, and only when the SQL condition below
    // holds. Returns true if that row changed.
    boolean result = false;

    if (tripModel != null) {

      // The values come from the argument's arrival data; the SQL only decides which row receives
      // them and does not copy anything from the previous row.
      ContentValues contentValues = new ContentValues();
      if (tripModel.getArrivalLocation() != null) {
        contentValues.put("departure_longitude", tripModel.getArrivalLocation().getLongitude());
        contentValues.put("departure_latitude", tripModel.getArrivalLocation().getLatitude());
        contentValues.put("departure_altitude", tripModel.getArrivalLocation().getAltitude());
      }
      final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
      if (arrivalAddressModel != null) {
        contentValues.put("departure_country", arrivalAddressModel.getAddressCountry());
        contentValues.put("departure_locality", arrivalAddressModel.getAddressLocality());
        contentValues.put("departure_region", arrivalAddressModel.getAddressRegion());
        contentValues.put("departure_code", arrivalAddressModel.getPostalCode());
        contentValues.put("departure_street_address", arrivalAddressModel.getStreetAddress());
      }

      final SQLiteDatabase database = openDatabaseInTransaction();
      try {
        // t1 is the newest row by _id (LIMIT 0,1) and t2 the one before it (LIMIT 1,1). The join
        // keeps t1 only when its departure latitude or longitude differs from t2's arrival, t2 has
        // an arrival position, and t1's departure mileage exceeds t2's arrival mileage by 0 to 1
        // inclusive. For example, t2 arrival 1520.0 and t1 departure 1520.6 give 0.6, so t1 is
        // updated; 1522.0 would give 2.0 and nothing changes.
        final long updatedRows = database.update("trip", contentValues,
            "_id = (SELECT t1._id FROM (SELECT * FROM trip ORDER BY _id DESC LIMIT 0,1) t1 " + "INNER JOIN "
                + "(SELECT * FROM trip ORDER BY _id DESC LIMIT 1,1) t2 " + "ON t1.departure_latitude != t2.arrival_latitude "
                + "OR t1.departure_longitude != t2.arrival_longitude " + "WHERE t2.arrival_latitude IS NOT null "
                + "AND t2.arrival_longitude IS NOT null " + "AND t1.departure_mileage-t2.arrival_mileage BETWEEN 0 AND 1)",
            null);
        // Zero updated rows gives false. That happens when the condition does not match, or when
        // fewer than two trips exist and the subquery yields NULL, which equals no _id.
        result = updatedRows > 0;

        if (!result) {
          AppLogger.debug(TAG, "updateTripForIncorrectDepartureLocation fail :" + updatedRows + "..rows updated");
        } else {
          AppLogger.debug(TAG, "updateTripForIncorrectDepartureLocation success :" + updatedRows + "..rows updated");
        }

      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
      } finally {
        database.setTransactionSuccessful();
        endTransaction();
      }
    }

    return result;
  }

  /**
   * Update Local trip model into database.
   * 
   * @param tripModel trip model with all values required to update
   * @return true if trip model updated into database, false otherwise
   */
  public boolean updateLocalTripFields(TripModel tripModel) {
    // Unlike the other updates, this matches the row with the logbook id stored on the model
    // rather than this adapter's, together with the local trip id and this adapter's user.
    boolean result = false;
    String where = "local_trip_id=? AND logbook_id=? AND user_id=?";
    String[] args = {tripModel.getModuleTripId(), tripModel.getLogbookId(), this.userId};

    final ContentValues contentValues = new ContentValues();

    // Each timestamp is written only when present, so a null leaves the stored value as it was.
    if (tripModel.getLastUpdated() != null) {
      contentValues.put("last_update", tripModel.getLastUpdated());
    }
    if (tripModel.getLastUpdatedTrackPoints() != null) {
      contentValues.put("last_updated_trackpoints", tripModel.getLastUpdatedTrackPoints());
    }
    if (tripModel.getLastUpdatedWayPoints() != null) {
      contentValues.put("last_updated_waypoints", tripModel.getLastUpdatedWayPoints());
    }
    // Every call resets synced_to_server to 0, so the row reads as not synced afterwards even when
    // nothing else was written.
    contentValues.put("synced_to_server", 0);

    // A present location or address overwrites all of its columns, null parts included. Mileage,
    // status, type and the text fields are not touched by this method.
    final LocationModel departureLocation = tripModel.getDepartureLocation();
    if (departureLocation != null) {
      contentValues.put("departure_longitude", departureLocation.getLongitude());
      contentValues.put("departure_latitude", departureLocation.getLatitude());
      contentValues.put("departure_altitude", departureLocation.getAltitude());
    }
    final AddressModel departureAddressModel = tripModel.getDepartureAddress();
    if (departureAddressModel != null) {
      contentValues.put("departure_country", departureAddressModel.getAddressCountry());
      contentValues.put("departure_locality", departureAddressModel.getAddressLocality());
      contentValues.put("departure_region", departureAddressModel.getAddressRegion());
      contentValues.put("departure_code", departureAddressModel.getPostalCode());
      contentValues.put("departure_street_address", departureAddressModel.getStreetAddress());
    }
    final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
    if (arrivalAddressModel != null) {
      contentValues.put("arrival_country", arrivalAddressModel.getAddressCountry());
      contentValues.put("arrival_locality", arrivalAddressModel.getAddressLocality());
      contentValues.put("arrival_region", arrivalAddressModel.getAddressRegion());
      contentValues.put("arrival_code", arrivalAddressModel.getPostalCode());
      contentValues.put("arrival_street_address", arrivalAddressModel.getStreetAddress());
    }
    final LocationModel arrivalLocation = tripModel.getArrivalLocation();
    if (arrivalLocation != null) {
      contentValues.put("arrival_longitude", arrivalLocation.getLongitude());
      contentValues.put("arrival_latitude", arrivalLocation.getLatitude());
      contentValues.put("arrival_altitude", arrivalLocation.getAltitude());
    }
    // Empty or null times are skipped so that they cannot clear stored times.
    if (!TextUtils.isEmpty(tripModel.getDepartureTime())) {
      contentValues.put("departure_datetime", tripModel.getDepartureTime());
    }
    if (!TextUtils.isEmpty(tripModel.getArrivalTime())) {
      contentValues.put("arrival_datetime", tripModel.getArrivalTime());
    }

    final SQLiteDatabase database = openDatabaseInTransaction();
    try {
      // True when at least one row changed. No exception is raised for zero rows, so a missed
      // match is not logged.
      final int result1 = database.update("trip", contentValues, where, args);
      if (result1 == 0) {
        result = false;
      } else {
        result = true;
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      result = false;
    } finally {
      database.setTransactionSuccessful();
      endTransaction();
    }
    if (result) {
      AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n udpated...");
    }
    return result;
  }

  /**
   * Update trip records into database.
   * 
   * @param tripModel trip model to update into database.
   * @return true if trip model updated into database, false otherwise
   */
  public boolean updateTripRecord(TripModel tripModel) {
    // A partial update. It writes last_update when present, the status, non-empty times, present
    // locations and addresses, nonzero mileages and non-blank text fields, and it always resets
    // synced_to_server to 0.
    boolean bReturn = false;
    String where = "local_trip_id=? AND logbook_id=? AND user_id=?";
    String[] args = {tripModel.getModuleTripId(), this.logbookId, this.userId};

    // The row key switches from local to server trip id once the model is created on the server,
    // as in update.
    if (tripModel.isCreatedOnServer) {
      where = "server_trip_id=? AND logbook_id=? AND user_id=?";
      args = new String[] {tripModel.getServerTripId(), this.logbookId, this.userId};
    }

    {
      final ContentValues contentValues = new ContentValues();

      if (tripModel.getLastUpdated() != null) {
        contentValues.put("last_update", tripModel.getLastUpdated());
      }
      contentValues.put("synced_to_server", 0);
      final TripStatus status = tripModel.getTripStatus();
      if (status != null) {
        contentValues.put("trip_status_id", String.valueOf(status.getValue()));
      }

      if (!TextUtils.isEmpty(tripModel.getDepartureTime())) {
        contentValues.put("departure_datetime", tripModel.getDepartureTime());
      }

      // update departure location if available
      final LocationModel departureLocation = tripModel.getDepartureLocation();
      if (departureLocation != null) {
        contentValues.put("departure_longitude", departureLocation.getLongitude());
        contentValues.put("departure_latitude", departureLocation.getLatitude());
        contentValues.put("departure_altitude", departureLocation.getAltitude());
      }
      // A mileage of exactly 0.0 counts as unset and is skipped, so this method cannot store a
      // zero mileage. For example, 0.0 keeps the old value, while 12.5 replaces it.
      if (tripModel.getDepartureMileage() != 0.0) {
        contentValues.put("departure_mileage", tripModel.getDepartureMileage());
      }
      final AddressModel departureAddressModel = tripModel.getDepartureAddress();
      if (departureAddressModel != null) {
        contentValues.put("departure_country", departureAddressModel.getAddressCountry());
        contentValues.put("departure_locality", departureAddressModel.getAddressLocality());
        contentValues.put("departure_region", departureAddressModel.getAddressRegion());
        contentValues.put("departure_code", departureAddressModel.getPostalCode());
        contentValues.put("departure_street_address", departureAddressModel.getStreetAddress());
      }

      // update arrival location if available
      final AddressModel arrivalAddressModel = tripModel.getArrivalAddress();
      if (arrivalAddressModel != null) {
        contentValues.put("arrival_country", arrivalAddressModel.getAddressCountry());
        contentValues.put("arrival_locality", arrivalAddressModel.getAddressLocality());
        contentValues.put("arrival_region", arrivalAddressModel.getAddressRegion());
        contentValues.put("arrival_code", arrivalAddressModel.getPostalCode());
        contentValues.put("arrival_street_address", arrivalAddressModel.getStreetAddress());

      }
      if (!TextUtils.isEmpty(tripModel.getArrivalTime())) {
        contentValues.put("arrival_datetime", tripModel.getArrivalTime());
      }
      final LocationModel arrivalLocation = tripModel.getArrivalLocation();
      if (arrivalLocation != null) {
        contentValues.put("arrival_longitude", arrivalLocation.getLongitude());
        contentValues.put("arrival_latitude", arrivalLocation.getLatitude());
        contentValues.put("arrival_altitude", arrivalLocation.getAltitude());
      }
      if (tripModel.getArrivalMileage() != 0.0) {
        contentValues.put("arrival_mileage", tripModel.getArrivalMileage());
      }
      // Text fields are trimmed and skipped when blank, so a blank value on the model never clears
      // the stored text.
      if (tripModel.getTripPurpose() != null && !TextUtils.isEmpty(tripModel.getTripPurpose().trim())) {
        contentValues.put("trip_purpose", tripModel.getTripPurpose().trim());
      }
      if (tripModel.getVisitedOrganization() != null && !TextUtils.isEmpty(tripModel.getVisitedOrganization().trim())) {
        contentValues.put("visited_organization", tripModel.getVisitedOrganization().trim());
      }
      if (tripModel.getNote() != null && !TextUtils.isEmpty(tripModel.getNote().trim())) {
        contentValues.put("note", tripModel.getNote().trim());
      }
      final SQLiteDatabase database = openDatabaseInTransaction();
      try {
        // True when any row changed. A zero count and a SQLiteException both give false, and only
        // a true result is logged after the transaction ends.
        final int result = database.update("trip", contentValues, where, args);
        if (result == 0) {
          bReturn = false;
        } else {
          bReturn = true;
        }
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
        bReturn = false;
      } finally {
        database.setTransactionSuccessful();
        endTransaction();
      }
      if (bReturn) {
        AppLogger.debug(TAG, "Trip :" + tripModel.toString() + "\n udpated...");
      }
    }
    return bReturn;
  }

  /**
   * Get count of trip from the database.
   * 
   * @return count of trip from database.
   */
  public int count() {
    // Returns 0 when the logbook id is null, when the query fails, or when no row matches.
    int count = 0;
    if (this.logbookId == null) {
      AppLogger.debug(TAG, "Logbook id is null:");
    } else {
      final String selectQuery = "SELECT COUNT(*) FROM trip WHERE logbook_id=? AND user_id=?";
      final String[] selectionArgs = {this.logbookId, this.userId};

      Cursor cursor = null;
      try {
        cursor = openDatabase().rawQuery(selectQuery, selectionArgs);

        // The single COUNT(*) value is read from column 0 of the first row.
        if (cursor != null && cursor.moveToFirst()) {
          count = cursor.getInt(0);
        }
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return count;

  }

  /**
   * Delete all trip from the database.
   * 
   * @return true if all trip. operations are deleted from database, false otherwise.
   */
  public boolean deleteAll() {
    // Removes the trip rows, then asks each child adapter to delete through its own deleteAll or
    // delete. Each child adapter is built with a null trip id and this logbook and user. Returns
    // true when at least one trip row was deleted.
    boolean result = false;

    final SQLiteDatabase database = openDatabaseInTransaction();
    try {
      // With a null logbook id the delete covers every trip of the user; otherwise it covers only
      // this logbook's trips.
      String whereClause = "user_id=?";
      String[] whereArgs = new String[] {this.userId};
      if (this.logbookId != null) {
        whereClause = "logbook_id=? AND user_id=?";
        whereArgs = new String[] {this.logbookId, this.userId};
      }
      long deletedRows = database.delete("trip", whereClause, whereArgs);
      final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, null, logbookId, userId);
      propertyAdapter.delete();
      final WayPointAdapter wayPointAdapter = new WayPointAdapter(null, logbookId, userId);
      wayPointAdapter.deleteAll();
      final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(null, logbookId, userId);
      trackPointsAdapter.deleteAll();

      if (deletedRows == 0) {
        result = false;
      } else {
        result = true;
      }
      // The transaction is marked only after the child deletes, so a SQLiteException from any of
      // them leaves it unmarked.
      database.setTransactionSuccessful();
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      result = true;
    } finally {
      endTransaction();
    }
    return result;
  }

  /**
   * Get trips with the given local trip ids from database, ordered by departure time.
   * 
   * @param localTripIds = local ids of the trips to load.
   * @return {@link ArrayList} of {@link TripModel}.
   */
  public ArrayList<TripModel> getTripsByLocalIds(List<String> localTripIds) {
    // One placeholder is built per id, so the ids are bound rather than spliced into the SQL. For
    // example, ids [a, b, c] give "local_trip_id IN  ( ?,?,? )" with arguments [logbookId, userId,
    // a, b, c]. The first two arguments must stay in front because their placeholders come first.
    ArrayList<TripModel> trips = new ArrayList<TripModel>();
    List<String> args = new ArrayList<>();
    StringBuilder queryBuilder = new StringBuilder(
        "SELECT * FROM trip WHERE logbook_id=? AND user_id=? AND local_trip_id IN  ( ");
    args.add(this.logbookId);
    args.add(this.userId);
    final int idCount = localTripIds.size();
    for (int i = 0; i < idCount; i++) {
      queryBuilder = queryBuilder.append("?");
      // A comma follows every placeholder except the last, which is the one where i + 1 equals the
      // count.
      if (idCount != i + 1) {
        queryBuilder = queryBuilder.append(",");
      }
      args.add(localTripIds.get(i));
    }
    // Results come back in ascending departure order, not in the order of the ids given.
    queryBuilder.append(" ) ORDER BY departure_datetime ASC  ; ");

    Cursor cursor = null;
    try {
      SQLiteDatabase database = openDatabase();
      String[] selectionArgs = args.toArray(new String[args.size()]);
      cursor = database.rawQuery(queryBuilder.toString(), selectionArgs);
      // Each row becomes a TripModel, and its properties, waypoints and track points are loaded by
      // separate adapter queries, one set per trip. On a SQLiteException the trips built so far
      // are still returned.
      if (cursor != null) {
        while (cursor.moveToNext()) {
          final TripModel tripModel = new TripModel();
          tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
          tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
          tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
          tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
          tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
          // The status text written by insert is parsed back to an int and looked up with
          // TripStatus.fromValue. setValue then stores the same number on the returned instance.
          final TripStatus status = TripStatus.fromValue(
              Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          tripModel.setTripStatus(status);
          tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
          tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
          tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
          // Only a stored 1 reads as true; 0, or any other number, reads as false.
          tripModel.setCreatedOnServer((cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
          tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
          // trip_type is read with getInt, so a NULL column comes back as 0 and is looked up as
          // type 0.
          final TripType type = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          type.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          tripModel.setTripType(type);
          tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
          final LocationModel departureLocation = new LocationModel();
          // Coordinates are read back as strings even where insert stored doubles; the cursor
          // returns the number in text form.
          departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
          departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
          departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
          tripModel.setDepartureLocation(departureLocation);
          // Mileages are read with getDouble, which yields 0.0 for a NULL column.
          tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
          final AddressModel departureAddressModel = new AddressModel();
          departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
          departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
          departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
          departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
          departureAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
          tripModel.setDepartureAddress(departureAddressModel);
          tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
          final LocationModel arrivalLocation = new LocationModel();
          arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
          arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
          arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
          tripModel.setArrivalLocation(arrivalLocation);
          tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
          final AddressModel arrivalAddressModel = new AddressModel();
          arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
          arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
          arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
          arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
          arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
          tripModel.setArrivalAddress(arrivalAddressModel);
          tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
          tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
          tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
          tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
          tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

          // Child collections are fetched after the trip columns because their adapters are keyed
          // by the local trip id just read.
          final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
              this.userId);
          tripModel.setProperties(propertyAdapter.getAll());

          final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), this.logbookId, this.userId);
          tripModel.setWayPointModels(wayPointAdapter.selectAll());

          final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), this.logbookId,
              this.userId);
          tripModel.setTrackPointModels(trackPointsAdapter.getAllTrackPoints());
          trips.add(tripModel);
        }
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return trips;
  }

  /**
   * Get {@link TripModel} associated with Id from database.
   * 
   * @param id = local or server id of the trip.
   * @param bServerTrip = true if id is the server trip id, false if it is the local trip id.
   * @return {@link TripModel}.
   */
  public TripModel getTrip(String id, boolean bServerTrip) {

    // bServerTrip chooses which id column the given id is matched against, while the logbook and
    // user still come from this adapter.
    String query = "SELECT * FROM trip WHERE logbook_id=? AND local_trip_id=? AND user_id=?;";
    if (bServerTrip) {
      // get trip from server trip id
      query = "SELECT * FROM trip WHERE logbook_id=? AND server_trip_id=? AND user_id=?;";
    }
    // The argument order matches both query variants, where the id placeholder is always second.
    final String[] selectionArgs = {this.logbookId, id, this.userId};
    Cursor cursor = null;
    TripModel tripModel = null;
    try {
      SQLiteDatabase database = openDatabase();
      cursor = database.rawQuery(query, selectionArgs);
      // Only the first matching row is mapped, and any others sharing the id are ignored. With no
      // match the result stays null.
      if (cursor != null && cursor.moveToFirst()) {
        tripModel = new TripModel();
        tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
        tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
        tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
        tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        final TripStatus status = TripStatus.fromValue(
            Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
        status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
        tripModel.setTripStatus(status);
        tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
        tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
        tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
        tripModel.setCreatedOnServer((cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
        tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
        final TripType type = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
        type.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
        tripModel.setTripType(type);
        tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
        final LocationModel departureLocation = new LocationModel();
        departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
        departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
        departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
        tripModel.setDepartureLocation(departureLocation);
        tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
        final AddressModel departureAddressModel = new AddressModel();
        departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
        departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
        departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
        departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
        departureAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
        tripModel.setDepartureAddress(departureAddressModel);
        tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
        final LocationModel arrivalLocation = new LocationModel();
        arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
        arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
        arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
        tripModel.setArrivalLocation(arrivalLocation);
        tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
        final AddressModel arrivalAddressModel = new AddressModel();
        arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
        arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
        arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
        arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
        arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
        tripModel.setArrivalAddress(arrivalAddressModel);
        tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
        tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
        tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
        tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
        tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

        // Loads the same three child collections as getTripsByLocalIds, keyed by the local id read
        // from the row even when the lookup was by server id.
        final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
            this.userId);
        tripModel.setProperties(propertyAdapter.getAll());

        final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), this.logbookId, this.userId);
        tripModel.setWayPointModels(wayPointAdapter.selectAll());

        final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), logbookId, userId);
        tripModel.setTrackPointModels(trackPointsAdapter.getAllTrackPoints());

        AppLogger.debug(TAG, "Get:" + tripModel.toString());
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      // A SQLiteException caught here discards any partly built model, and the method returns
      // null.
      tripModel = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return tripModel;
  }

  /**
   * Check database contains local trip or not.
   * 
   * @param id = id of the local trip from table.
   * @return true if database contains local trip, false otherwise.
   */
  public boolean hasLocalTrip(String id) {
    // True once the query for this local id in this logbook and user yields a row. A null cursor,
    // no row or a SQLiteException give false.
    boolean result = false;
    final String query = "SELECT * FROM trip WHERE logbook_id=? AND local_trip_id=? AND user_id=?;";
    final String[] args = {this.logbookId, id, this.userId};
    Cursor cursor = null;
    try {
      cursor = openDatabase().rawQuery(query, args);
      if (cursor == null) {
        result = false;
      } else if (cursor.moveToFirst()) {
        result = true;
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * Delete trip associated with id from database.
   * 
   * @param id = id of the trip from database.
   * @return true if trip deleted from database, false otherwise.
   */
  private boolean deleteTrip(String id, boolean bServerTrip) {
    // With bServerTrip the trip row is matched on server_trip_id, while the child adapters are
    // built with the same id string in both cases. args keeps id first, lining up with the first
    // placeholder of either clause.
    boolean result = false;
    String where = "local_trip_id=? AND logbook_id=? AND user_id=?;";
    String[] args = {id, this.logbookId, this.userId};

    if (bServerTrip) {
      where = "server_trip_id=? AND logbook_id=? AND user_id=?;";
    }

    final SQLiteDatabase database = openDatabaseInTransaction();
    try {
      long deletedRows = database.delete("trip", where, args);
      final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, id, this.logbookId, this.userId);
      propertyAdapter.delete();
      final WayPointAdapter wayPointAdapter = new WayPointAdapter(id, this.logbookId, this.userId);
      wayPointAdapter.deleteAll();
      final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(id, this.logbookId, this.userId);
      trackPointsAdapter.deleteAll();
      // The transaction is marked after the trip and child deletes and before the result is
      // computed. true means at least one trip row was deleted.
      database.setTransactionSuccessful();
      if (deletedRows == 0) {
        result = false;
      } else {
        result = true;
        AppLogger.debug(TAG, "Trip with id:" + id + " is deleted...success:" + deletedRows);
      }

    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      result = false;
    } finally {
      endTransaction();
    }

    return result;

  }

  /**
   * Deletes the trip row matched by local id in this logbook and user, then its properties,
   * waypoints and track points through the child adapters. All of this runs between
   * openDatabaseInTransaction and endTransaction. Returns true when a trip row was removed.
   */
  public boolean deleteByLocalId(String tripId) {

    boolean result = false;
    String[] args = {tripId, this.logbookId, this.userId};

    String whereClause = "local_trip_id=? AND logbook_id=? AND user_id=?";
    final SQLiteDatabase database = openDatabaseInTransaction();
    try {
      long deletedRows = database.delete("trip", whereClause, args);
      final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripId, this.logbookId, this.userId);
      propertyAdapter.delete();
      final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripId, this.logbookId, this.userId);
      wayPointAdapter.deleteAll();
      final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripId, this.logbookId, this.userId);
      trackPointsAdapter.deleteAll();
      // The mark follows all three child deletes, so a SQLiteException in any of them leaves the
      // transaction unmarked.
      database.setTransactionSuccessful();
      if (deletedRows == 0) {
        result = false;
      } else {
        result = true;
      }

    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      result = true;
    } finally {
      endTransaction();
    }
    return result;

  }

  /**
   * Get all trip from database.
   * 
   * @return {@link List} of {@link TripModel} associated with table, or null if they could not be read.
   */
  private List<TripModel> getAll() {
    // Returns null when the logbook id is null, the cursor is null or a SQLiteException occurs. An
    // empty list means the query ran but matched nothing. The query has no ORDER BY, so rows come
    // in no stated order.
    List<TripModel> trips = null;
    if (this.logbookId == null) {
      AppLogger.debug(TAG, "Logbook id is null:");
    } else {
      trips = new ArrayList<TripModel>();
      final String query = "SELECT * FROM trip WHERE logbook_id=? AND user_id=?";
      final String[] selectionArgs = {this.logbookId, this.userId};
      Cursor cursor = null;
      try {
        cursor = openDatabase().rawQuery(query, selectionArgs);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final TripModel tripModel = new TripModel();
            tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
            tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
            tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
            tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            final TripStatus status = TripStatus.fromValue(
                Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            tripModel.setTripStatus(TripStatus.fromValue(status.getValue()));
            tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
            tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
            tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
            tripModel.setCreatedOnServer(
                (cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
            tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
            final TripType type = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            type.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            tripModel.setTripType(type);
            tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
            final LocationModel departureLocation = new LocationModel();
            departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
            departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
            departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
            tripModel.setDepartureLocation(departureLocation);
            tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
            final AddressModel departureAddressModel = new AddressModel();
            departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
            departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
            departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
            departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
            departureAddressModel
                .setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
            tripModel.setDepartureAddress(departureAddressModel);
            tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
            final LocationModel arrivalLocation = new LocationModel();
            arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
            arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
            arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
            tripModel.setArrivalLocation(arrivalLocation);
            tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
            final AddressModel arrivalAddressModel = new AddressModel();
            arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
            arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
            arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
            arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
            arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
            tripModel.setArrivalAddress(arrivalAddressModel);
            tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
            tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
            tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
            tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
            tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

            // Each trip gets its properties, waypoints and track points, costing three extra
            // adapter queries per row.
            final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setProperties(propertyAdapter.getAll());

            final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setWayPointModels(wayPointAdapter.selectAll());

            final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), logbookId,
                userId);
            tripModel.setTrackPointModels(trackPointsAdapter.getAllTrackPoints());

            trips.add(tripModel);
          }

          // The whole list is logged through each model's toString once all rows are mapped.
          AppLogger.debug(TAG, "getAll:" + trips.toString());
        } else {
          trips = null;
        }
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
        trips = null;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // The cast applies to the ArrayList created above, or to null, which the cast passes through
    // unchanged.
    return (ArrayList<TripModel>) trips;
  }

  /**
   * Picks the LogbookListener, if any, from the arguments, then runs the method chosen by the
   * operation code and returns its result for onPostExecute. Argument positions are fixed per
   * code: 1 takes a list in args[0]; 2, 4 and 8 take a TripModel in args[0]; 3 takes an id in
   * args[0] and a Boolean in args[2]; 5 takes an id in args[0] and a Boolean in args[1]; 9 takes
   * optional from and to dates; 16 takes a sort order in args[0].
   */
  @Override
  protected Object doInBackground(Object... args) {

    // find listener from list
    for (Object obj : args) {
      // Only the first listener found is kept. It may sit at any position, so it is searched for
      // rather than read by index.
      if (obj instanceof LogbookListener) {
        this.listener = (LogbookListener) obj;
        break;
      }
    }

    AppLogger.debug(TAG, "In do in background");

    switch (this.operation) {

      case 1: {
        // The row id is dropped. The listener gets the argument itself back, whose models now
        // carry generated local ids and this logbook id.
        insertAll((List<?>) args[0]);
        return args[0];
      }

      case 2: {
        // Returns the model rather than the row id, so a failed insert is not visible in the
        // result.
        insert((TripModel) args[0]);
        return args[0];
      }
      case 3: {
        // The Boolean is read from the third argument, so three arguments are needed here and the
        // second one is ignored.
        return deleteTrip((String) args[0], (Boolean) args[2]);
      }
      case 4: {
        return update(args[0]);
      }
      case 5: {
        return getTrip((String) args[0], ((Boolean) args[1]).booleanValue());
      }
      case 6: {
        return getAll();
      }
      case 8: {
        return updateCreatedTripState((TripModel) args[0]);
      }
      case 9: {
        // return completed trips for from and to date
        if (args.length > 1) {
          return getCompletedTrips((String) args[0], (String) args[1]);
        } else {
          // return all completed trips
          return getCompletedTrips((String) null, (String) null);
        }
      }
      case 16: {
        // Runs getTrips with track points included, using args[0] as the ORDER BY suffix, for
        // example " DESC ".
        return getTrips(((String) args[0]), true);
      }
    }

    // Codes without a case, such as 7, reach this line and give the listener null.
    return null;
  }

  /**
   * Hands the operation code and doInBackground's result to the listener found there. With no
   * listener the result is dropped.
   */
  @Override
  protected void onPostExecute(Object model) {

    if (this.listener != null) {
      this.listener.onResult(this.operation, model);
    }
  }

  /**
   * Get completed trips {@link TripModel}, optionally with departure time between the given dates, from database.
   * 
   * @return {@link TripModel}.
   */
  public ArrayList<TripModel> getCompletedTrips(String fromDate, String toDate) {

    // Returns only rows whose trip_status_id is 3, 4 or 8, newest departure first. Both dates must
    // be non-empty for a date filter; if either is empty, no date filter applies.
    ArrayList<TripModel> trips = new ArrayList<TripModel>();
    StringBuilder queryBuilder = new StringBuilder(256)
        .append("SELECT * FROM trip WHERE logbook_id=? AND user_id=? AND trip_status_id IN(3,4,8) ");
    Cursor cursor = null;
    try {
      SQLiteDatabase database = openDatabase();

      if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
        queryBuilder.append(" ORDER BY departure_datetime DESC ");
        final String[] selectionArgs = {this.logbookId, this.userId};
        cursor = database.rawQuery(queryBuilder.toString(), selectionArgs);
      } else {
        // BETWEEN includes both bounds and compares the values as stored, so the dates must use
        // the same format as departure_datetime for the range to hold.
        queryBuilder.append(" AND  ( departure_datetime BETWEEN  ?  AND  ? )");
        queryBuilder.append(" ORDER BY departure_datetime DESC ");
        final String[] selectionArgs = {this.logbookId, this.userId, fromDate, toDate};
        cursor = database.rawQuery(queryBuilder.toString(), selectionArgs);
      }

      AppLogger.error(TAG, "sqlite query::" + queryBuilder.toString());
      if (cursor != null) {
        while (cursor.moveToNext()) {
          TripModel tripModel = new TripModel();
          tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
          tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
          tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
          tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
          tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
          final TripStatus status = TripStatus.fromValue(
              Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          tripModel.setTripStatus(status);
          tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
          tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
          tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
          tripModel.setCreatedOnServer((cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
          tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
          final TripType type = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          type.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          tripModel.setTripType(type);
          tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
          final LocationModel departureLocation = new LocationModel();
          departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
          departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
          departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
          tripModel.setDepartureLocation(departureLocation);
          tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
          final AddressModel departureAddressModel = new AddressModel();
          departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
          departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
          departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
          departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
          departureAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
          tripModel.setDepartureAddress(departureAddressModel);
          tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
          final LocationModel arrivalLocation = new LocationModel();
          arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
          arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
          arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
          tripModel.setArrivalLocation(arrivalLocation);
          tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
          final AddressModel arrivalAddressModel = new AddressModel();
          arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
          arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
          arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
          arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
          arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
          tripModel.setArrivalAddress(arrivalAddressModel);
          tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
          tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
          tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
          tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
          tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
          // Only properties are attached here; waypoint and track point lists are not loaded for
          // these trips.
          final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
              this.userId);
          tripModel.setProperties(propertyAdapter.getAll());
          trips.add(tripModel);
        }
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return trips;
  }

  /**
   * Checks if exists trips between specified trip or not
   * 
   * @param pTripLeft is the leftside trip
   * @param pTripRight is the rightside trip
   * @return boolean
   */
  public boolean hasNoTripBetween(TripModel pTripLeft, TripModel pTripRight) {
    // Counts this logbook's trips whose departure time lies strictly between the two trips'
    // departure times, with the bounds themselves excluded. For example, with left at 08:00 and
    // right at 12:00, a trip at 10:00 gives a count of 1 and the result false; with none between,
    // the result is true. A null cursor or a SQLiteException also gives true.
    boolean bNoTripsBetween = false;

    // The two departure times are bound as the lower and upper bounds in that order, so the left
    // trip must depart first for any trip to count.
    String[] args = {this.logbookId, this.userId, pTripLeft.getDepartureTime(), pTripRight.getDepartureTime()};

    String query = "SELECT COUNT(*) FROM trip WHERE logbook_id=? AND user_id=? AND departure_datetime>? AND departure_datetime<?";
    Cursor cursor = null;
    try {
      SQLiteDatabase database = openDatabase();
      cursor = database.rawQuery(query, args);
      if (cursor != null && cursor.moveToFirst()) {
        if (cursor.getInt(0) <= 0) {
          bNoTripsBetween = true;
        }
      } else {
        bNoTripsBetween = true;
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      bNoTripsBetween = true;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return bNoTripsBetween;
  }

  /**
   * Returns this logbook's trips ordered by departure time, each with properties and waypoints,
   * plus track points when blTrackPointsIncluded is true. Returns null for a null logbook id, a
   * null cursor or a SQLiteException.
   */
  public ArrayList<TripModel> getTrips(String type, boolean blTrackPointsIncluded) {
    ArrayList<TripModel> trips = null;
    if (this.logbookId == null) {
      AppLogger.debug(TAG, "Logbook id is null:");
    } else {
      trips = new ArrayList<TripModel>();

      // type is appended right after the column name as the sort direction, so it needs its own
      // spaces, e.g. " DESC ". An empty value falls back to " ASC ".
      String sortOrder = TextUtils.isEmpty(type) ? " ASC " : type;

      final String query = "SELECT * FROM trip WHERE logbook_id=? AND user_id=? ORDER BY departure_datetime" + sortOrder
          + " ; ";
      final String[] selectionArgs = {this.logbookId, this.userId};
      Cursor cursor = null;
      try {
        cursor = openDatabase().rawQuery(query, selectionArgs);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final TripModel tripModel = new TripModel();
            // The column-to-field mapping is the same as in getTrip, and the readers must stay in
            // step when the table changes.
            tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
            tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
            tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
            tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            final TripStatus status = TripStatus.fromValue(
                Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            tripModel.setTripStatus(TripStatus.fromValue(status.getValue()));
            tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
            tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
            tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
            tripModel.setCreatedOnServer(
                (cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
            tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
            final TripType tripType = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            tripType.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            tripModel.setTripType(tripType);
            tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
            final LocationModel departureLocation = new LocationModel();
            departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
            departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
            departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
            tripModel.setDepartureLocation(departureLocation);
            tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
            final AddressModel departureAddressModel = new AddressModel();
            departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
            departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
            departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
            departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
            departureAddressModel
                .setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
            tripModel.setDepartureAddress(departureAddressModel);
            tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
            final LocationModel arrivalLocation = new LocationModel();
            arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
            arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
            arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
            tripModel.setArrivalLocation(arrivalLocation);
            tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
            final AddressModel arrivalAddressModel = new AddressModel();
            arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
            arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
            arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
            arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
            arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
            tripModel.setArrivalAddress(arrivalAddressModel);
            tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
            tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
            tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
            tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
            tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

            final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setProperties(propertyAdapter.getAll());

            final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setWayPointModels(wayPointAdapter.selectAll());

            // Track points are loaded only when asked for, which spares one adapter query per trip
            // otherwise.
            if (blTrackPointsIncluded) {
              AppLogger.debug(TAG, "blTrackPointsIncluded is TRUE");
              final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(),
                  this.logbookId, this.userId);
              tripModel.setTrackPointModels(trackPointsAdapter.getAllTrackPoints());
            }
            trips.add(tripModel);
          }
        } else {
          trips = null;
        }
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
        trips = null;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return (ArrayList<TripModel>) trips;

  }

  /**
   * Returns one page of this logbook's trips, optionally limited to the given statuses and ordered
   * by departure time in the direction given by type. Each trip has properties and waypoints but
   * no track points. Returns null for a null logbook id, a null cursor or a SQLiteException.
   */
  public ArrayList<TripModel> getTripsPage(String type, int limit, int offset, TripStatus[] statuses) {
    ArrayList<TripModel> trips = null;
    if (this.logbookId == null) {
      AppLogger.debug(TAG, "Logbook id is null:");
    } else {
      trips = new ArrayList<TripModel>();

      List<String> argsList = new ArrayList<>();
      String sortOrder = TextUtils.isEmpty(type) ? " ASC " : type;

      StringBuilder queryBuilder = new StringBuilder(256).append("SELECT * FROM trip WHERE logbook_id=? AND user_id=?");
      argsList.add(this.logbookId);
      argsList.add(this.userId);

      // The status filter's placeholders follow the logbook and user ones, so its values are
      // appended to argsList after those two.
      String statusUpdate = buildStatusFilter(statuses, argsList);
      if (statusUpdate != null) {
        queryBuilder.append(statusUpdate);
      }
      // limit and offset are written into the SQL as numbers. For example, limit 20 and offset 40
      // give "ORDER BY departure_datetime ASC  LIMIT 20 OFFSET 40", which is rows 41 to 60.
      queryBuilder.append(" ORDER BY departure_datetime").append(sortOrder).append(" LIMIT ").append(limit)
          .append(" OFFSET ").append(offset).append(" ; ");

      String query = queryBuilder.toString();
      String[] selectionArgs = argsList.toArray(new String[argsList.size()]);

      Cursor cursor = null;
      try {
        cursor = openDatabase().rawQuery(query, selectionArgs);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final TripModel tripModel = new TripModel();
            tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
            tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
            tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
            tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            final TripStatus status = TripStatus.fromValue(
                Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
            tripModel.setTripStatus(TripStatus.fromValue(status.getValue()));
            tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
            tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
            tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
            tripModel.setCreatedOnServer(
                (cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
            tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
            final TripType tripType = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            tripType.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
            tripModel.setTripType(tripType);
            tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
            final LocationModel departureLocation = new LocationModel();
            departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
            departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
            departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
            tripModel.setDepartureLocation(departureLocation);
            tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
            final AddressModel departureAddressModel = new AddressModel();
            departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
            departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
            departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
            departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
            departureAddressModel
                .setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
            tripModel.setDepartureAddress(departureAddressModel);
            tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
            final LocationModel arrivalLocation = new LocationModel();
            arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
            arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
            arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
            tripModel.setArrivalLocation(arrivalLocation);
            tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
            final AddressModel arrivalAddressModel = new AddressModel();
            arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
            arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
            arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
            arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
            arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
            tripModel.setArrivalAddress(arrivalAddressModel);
            tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
            tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
            tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
            tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
            tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

            final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setProperties(propertyAdapter.getAll());

            final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), this.logbookId,
                this.userId);
            tripModel.setWayPointModels(wayPointAdapter.selectAll());

            trips.add(tripModel);
          }
        } else {
          trips = null;
        }
      } catch (SQLiteException exception) {
        AppLogger.error(TAG, exception.getMessage());
        trips = null;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return (ArrayList<TripModel>) trips;

  }

  /**
   * Builds up query part related of trips selection with specified statuses
   * 
   * @param statuses to be used with selection
   * @param args the SQL args to put filter data
   * @return {@link String} the whole filter section with statuses
   */
  private static String buildStatusFilter(TripStatus[] statuses, List<String> args) {
    // Returns null for a null or empty array, so callers append nothing. Otherwise it returns an
    // AND clause with one placeholder per status and adds each status value to args as a decimal
    // string, in the same order. For example, statuses with values 3 and 4 give " AND
    // trip_status_id IN  ( ?,? )" and append "3" and "4".
    final int statusCount = statuses == null ? 0 : statuses.length;
    String statusUpdate = null;
    if (statusCount > 0) {
      StringBuilder builder = new StringBuilder(" AND trip_status_id IN  ( ");

      for (int i = 0; i < statusCount; i++) {
        builder = builder.append("?");
        if (statusCount != i + 1) {
          builder = builder.append(",");
        }
        // Values are added to the caller's list in place, so the clause must be appended at the
        // point in the SQL that matches where args stood before the call.
        args.add(String.valueOf(statuses[i].getValue()));
      }
      builder = builder.append(" )");

      statusUpdate = builder.toString();
    }
    return statusUpdate;
  }

  /**
   * Searches the trips of the given logbook id, which may differ from this adapter's, for this
   * adapter's user. It combines an optional text match, date range, trip type and status filter,
   * sorts by departure time and pages with limit and offset. Matched trips get properties,
   * waypoints and track points. type has no default here, so it must carry its own direction and
   * spaces, e.g. " DESC ".
   */
  public ArrayList<TripModel> searchTrips(String logbookId, String searchText, TripType tripType, String fromDate, String toDate,
      String type, int limit, int offset, TripStatus[] statuses) {

    ArrayList<TripModel> trips = new ArrayList<>();

    StringBuilder queryBuilder = new StringBuilder("SELECT * FROM trip WHERE ");

    List<String> args = new ArrayList<>();
    List<String> constraintList = new ArrayList<>();
    if (!TextUtils.isEmpty(searchText)) {

      // The text is wrapped in % wildcards for a contains match, so "main" becomes "%main%", and
      // it is bound once for each of the eleven LIKE placeholders. The number of args.add calls
      // must stay equal to the number of placeholders.
      final String searchQuery = "%" + searchText + "%";
      constraintList.add("(note LIKE  ?  OR departure_country LIKE  ?  OR departure_locality LIKE  ?  OR "
          + "departure_region LIKE  ?  OR departure_code LIKE  ?  OR departure_street_address LIKE  ?  OR "
          + "arrival_country LIKE  ?  OR arrival_locality LIKE  ?  OR arrival_region LIKE  ?  OR "
          + "arrival_code LIKE  ?  OR arrival_street_address LIKE  ? )");

      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
      args.add(searchQuery);
    }
    // Both dates give an inclusive range, and a single date gives an open-ended bound on its side.
    // With neither date no date condition is added.
    if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
      constraintList.add(" ( departure_datetime BETWEEN  ?  AND  ? )");
      args.add(fromDate);
      args.add(toDate);
    } else if (!TextUtils.isEmpty(fromDate)) {
      constraintList.add("departure_datetime >= ? ");
      args.add(fromDate);
    } else if (!TextUtils.isEmpty(toDate)) {
      constraintList.add("departure_datetime <= ? ");
      args.add(toDate);
    }
    // The trip type is bound as the decimal string of its value.
    if (tripType != null) {
      final int tripTypeValue = tripType.getValue();
      constraintList.add("trip_type=? ");
      args.add(String.valueOf(tripTypeValue));
    }

    // Constraints are joined with AND in the order they were added, which is also the order of
    // their arguments. For example, text plus trip type gives "WHERE (note LIKE ? ... ) AND
    // trip_type=? AND logbook_id=? AND user_id=?", with the eleven text arguments, the type, the
    // logbook id and the user id.
    for (int i = 0; i < constraintList.size(); i++) {
      if (i == 0) {
        queryBuilder.append(constraintList.get(i));
      } else {
        queryBuilder.append(" AND ").append(constraintList.get(i));
      }
    }
    args.add(logbookId);
    // the logbook condition opens the WHERE clause when no other constraint was added
    queryBuilder.append(constraintList.isEmpty() ? "" : " AND ").append("logbook_id=?");
    args.add(this.userId);
    queryBuilder.append(" AND ").append("user_id=?");
    // Statuses come last, so their placeholders follow user_id, matching the order of args.
    String statusQuery = buildStatusFilter(statuses, args);
    if (statusQuery != null) {
      queryBuilder.append(statusQuery);
    }
    queryBuilder.append(" ORDER BY departure_datetime").append(type).append(" LIMIT ").append(limit)
        .append(" OFFSET ").append(offset).append(" ; ");

    String query = queryBuilder.toString();
    String[] selectionArgs = args.toArray(new String[args.size()]);

    Cursor cursor = null;
    try {
      cursor = openDatabase().rawQuery(query, selectionArgs);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          final TripModel tripModel = new TripModel();
          tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
          tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
          tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
          tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
          tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
          final TripStatus status = TripStatus.fromValue(
              Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
          tripModel.setTripStatus(status);
          tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
          tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
          tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
          tripModel.setCreatedOnServer((cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
          tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
          final TripType tripType1 = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          tripType1.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
          tripModel.setTripType(tripType1);
          tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
          final LocationModel departureLocation = new LocationModel();
          departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
          departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
          departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
          tripModel.setDepartureLocation(departureLocation);
          tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
          final AddressModel departureAddressModel = new AddressModel();
          departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
          departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
          departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
          departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
          departureAddressModel
              .setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
          tripModel.setDepartureAddress(departureAddressModel);
          tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
          final LocationModel arrivalLocation = new LocationModel();
          arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
          arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
          arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
          tripModel.setArrivalLocation(arrivalLocation);
          tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
          final AddressModel arrivalAddressModel = new AddressModel();
          arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
          arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
          arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
          arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
          arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
          tripModel.setArrivalAddress(arrivalAddressModel);
          tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
          tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
          tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
          tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
          tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

          // The child adapters use the logbook id passed in, the same one the query matched, with
          // this adapter's user.
          final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), logbookId,
              this.userId);
          tripModel.setProperties(propertyAdapter.getAll());

          final WayPointAdapter wayPointAdapter = new WayPointAdapter(tripModel.getModuleTripId(), logbookId, this.userId);
          tripModel.setWayPointModels(wayPointAdapter.selectAll());

          final DlTrackPointsAdapter trackPointsAdapter = new DlTrackPointsAdapter(tripModel.getModuleTripId(), logbookId,
              userId);
          tripModel.setTrackPointModels(trackPointsAdapter.getAllTrackPoints());
          trips.add(tripModel);
        }
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return trips;
  }

  /**
   * Returns the trip with the second-highest _id in this logbook and user, rather than the second
   * by departure time; LIMIT 1,1 skips one row and takes one. Only its properties are loaded.
   * Returns null when fewer than two trips exist or the query fails.
   */
  public TripModel getSecondLatestTrip() {

    StringBuilder queryBuilder = new StringBuilder(256)
        .append("SELECT * FROM trip WHERE logbook_id=? AND user_id=?  ORDER BY _id DESC LIMIT 1,1");
    Cursor cursor = null;
    TripModel tripModel = null;
    try {
      SQLiteDatabase database = openDatabase();

      final String[] selectionArgs = {this.logbookId, this.userId};
      cursor = database.rawQuery(queryBuilder.toString(), selectionArgs);
      if (cursor != null && cursor.moveToFirst()) {
        tripModel = new TripModel();
        tripModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        tripModel.setModuleTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
        tripModel.setServerTripId(cursor.getString(cursor.getColumnIndex("server_trip_id")));
        tripModel.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
        tripModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        final TripStatus status = TripStatus
            .fromValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
        status.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trip_status_id"))));
        tripModel.setTripStatus(status);
        tripModel.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_update")));
        tripModel.setLastUpdatedWayPoints(cursor.getString(cursor.getColumnIndex("last_updated_waypoints")));
        tripModel.setLastUpdatedTrackPoints(cursor.getString(cursor.getColumnIndex("last_updated_trackpoints")));
        tripModel.setCreatedOnServer((cursor.getInt(cursor.getColumnIndex("created_on_server")) == 1 ? true : false));
        tripModel.setSyncedToServer((cursor.getInt(cursor.getColumnIndex("synced_to_server")) == 1 ? true : false));
        final TripType type = TripType.fromValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
        type.setValue(cursor.getInt(cursor.getColumnIndex("trip_type")));
        tripModel.setTripType(type);
        tripModel.setDepartureTime(cursor.getString(cursor.getColumnIndex("departure_datetime")));
        final LocationModel departureLocation = new LocationModel();
        departureLocation.setLongitude(cursor.getString(cursor.getColumnIndex("departure_longitude")));
        departureLocation.setLatitude(cursor.getString(cursor.getColumnIndex("departure_latitude")));
        departureLocation.setAltitude(cursor.getString(cursor.getColumnIndex("departure_altitude")));
        tripModel.setDepartureLocation(departureLocation);
        tripModel.setDepartureMileage(cursor.getDouble(cursor.getColumnIndex("departure_mileage")));
        final AddressModel departureAddressModel = new AddressModel();
        departureAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("departure_country")));
        departureAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("departure_locality")));
        departureAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("departure_region")));
        departureAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("departure_code")));
        departureAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("departure_street_address")));
        tripModel.setDepartureAddress(departureAddressModel);
        tripModel.setArrivalTime(cursor.getString(cursor.getColumnIndex("arrival_datetime")));
        final LocationModel arrivalLocation = new LocationModel();
        arrivalLocation.setLongitude(cursor.getString(cursor.getColumnIndex("arrival_longitude")));
        arrivalLocation.setLatitude(cursor.getString(cursor.getColumnIndex("arrival_latitude")));
        arrivalLocation.setAltitude(cursor.getString(cursor.getColumnIndex("arrival_altitude")));
        tripModel.setArrivalLocation(arrivalLocation);
        tripModel.setArrivalMileage(cursor.getDouble(cursor.getColumnIndex("arrival_mileage")));
        final AddressModel arrivalAddressModel = new AddressModel();
        arrivalAddressModel.setAddressCountry(cursor.getString(cursor.getColumnIndex("arrival_country")));
        arrivalAddressModel.setAddressLocality(cursor.getString(cursor.getColumnIndex("arrival_locality")));
        arrivalAddressModel.setAddressRegion(cursor.getString(cursor.getColumnIndex("arrival_region")));
        arrivalAddressModel.setPostalCode(cursor.getString(cursor.getColumnIndex("arrival_code")));
        arrivalAddressModel.setStreetAddress(cursor.getString(cursor.getColumnIndex("arrival_street_address")));
        tripModel.setArrivalAddress(arrivalAddressModel);
        tripModel.setTripPurpose(cursor.getString(cursor.getColumnIndex("trip_purpose")));
        tripModel.setVisitedOrganization(cursor.getString(cursor.getColumnIndex("visited_organization")));
        tripModel.setNote(cursor.getString(cursor.getColumnIndex("note")));
        tripModel.setName(cursor.getString(cursor.getColumnIndex("trip_name")));
        tripModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

        final PropertiesAdapter propertyAdapter = new PropertiesAdapter(null, tripModel.getModuleTripId(), this.logbookId,
            this.userId);
        tripModel.setProperties(propertyAdapter.getAll());
      }
    } catch (SQLiteException exception) {
      AppLogger.error(TAG, exception.getMessage());
      tripModel = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return tripModel;
  }
}
