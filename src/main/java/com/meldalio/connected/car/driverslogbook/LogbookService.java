/*
 * Declares the trip operations of the drivers' logbook: creating, starting, fetching, deleting and
 * updating trips. Most return a DLResponse, while updateTrip reports through a LogbookListener.
 */
package com.meldalio.connected.car.driverslogbook;

import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.DistanceType;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.TaxAuthorityType;

public interface LogbookService {
    DLResponse createTrip(String userId, String logbookId, String moduleTripId, String departureTime, String arrivalTime, LocationUseStatus locationUseStatus, TaxAuthorityType taxAuthorityType);

    DLResponse deleteTrip(String tripId);

    DLResponse fetchTrip(String tripId);

    DLResponse fetchTripByDistance(String tripId, DistanceType distanceType);

    /**
     * Unlike createTrip, this takes an interval and no departure or arrival times.
     */
    DLResponse startTrip(String userId, String logbookId, LocationUseStatus locationUseStatus, int interval, TaxAuthorityType taxAuthorityType);

    void updateTrip(String tripId, LogbookListener listener);
}
