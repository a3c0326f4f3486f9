package com.meldalio.connected.car.driverslogbook;

import com.meldalio.connected.car.exception.DLResponse;

/**
 * Trip Tracker
 */
public interface TripTracker {

	/**
	 * Finds trip by ID.
	 * 
	 * @param logbookId
	 * @param tripId
	 * @return
	 */
	DLResponse findTrip(String logbookId, String tripId);

	/**
	 * Sets end of trip.
	 * 
	 * @param logbookId
	 * @param tripId
	 * @param mileage
	 * @return
	 */
	DLResponse finishTrip(String logbookId, String tripId, double mileage);
	
	/**
	 * Asynchronous method for finishing trip tracking
	 * 
	 * @param logbookId
	 * @param tripId
	 * @param mileage
	 * @param listener
	 */
	void finishTripAsync(String logbookId, String tripId, double mileage, LogbookListener listener);
}
