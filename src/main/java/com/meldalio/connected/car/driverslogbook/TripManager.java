package com.meldalio.connected.car.driverslogbook;

import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import java.util.List;

/**
 * trips
 */
public interface TripManager extends TripTracker {

	/**
	 * Add new Trip
	 * 
	 * @param trip
	 * @return
	 */
	DLResponse addTrip(TripModel trip);

	/**
	 * Get Trip by ID.
	 * 
	 * @param tripId
	 * @return
	 */
	DLResponse getTrip(String tripId);

	/**
	 * getTrips
	 * 
	 * @param logbookId
	 * @param pageNumber
	 * @param pageSize
	 * @param tripStatus
	 * @return
	 */
	DLResponse getTrips(String logbookId, int pageNumber, int pageSize,
			TripStatus[] tripStatus);

	/**
	 * Returns trips based on trip type.
	 * 
	 * @param logbookId
	 * @param tripType
	 * @return
	 */
	DLResponse getTripsByType(String logbookId, TripType tripType);

	/**
	 * getTripDetails
	 * 
	 * @param logbookId
	 * @param tripId
	 * @return
	 */
	DLResponse getTripDetails(String logbookId, String tripId);

	/**
	 * AddWayPoint
	 * 
	 * @param logbookId
	 * @param tripId
	 * @param wayPoint
	 * @return
	 */
	DLResponse addTrackPoint(String logbookId, String tripId,
			TrackPointModel wayPoint);

	/**
	 * @param logbookId
	 * @param sSearch
	 * @param tripType
	 * @param fromTimestamp
	 * @param toNtimestamp
	 * @param pageNumber
	 * @param pageSize
	 * @param tripStatus
	 * 
	 * @return
	 */
	DLResponse searchTrips(String logbookId, String sSearch,
			TripType tripType, String fromTimestamp, String toNtimestamp,
			int pageNumber, int pageSize, TripStatus[] tripStatus);

	/**
	 * Removes trips from the logbook.
	 */
	DLResponse removeTrips(String logbookId, List<String> tripIds);

	/**
	 * 
	 * @param logbookId
	 * @param tripId
	 * @return
	 */
	DLResponse updateTrip(String logbookId, String tripId);

	/**
	 * @param logbookId
	 * @param tripIds
	 * 
	 * @return
	 */
	DLResponse updateTrips(String logbookId, List<String> tripIds);

	/**
	 * Takes the same logbook id and trip id pair as the other per-trip methods, and reports its
	 * outcome through the returned DLResponse.
	 */
	DLResponse startTrip(String logbookId, String tripId);

	/**
	 * Counterpart to startTrip for the same logbook id and trip id pair.
	 */
	DLResponse stopTrip(String logbookId, String tripId);

}
