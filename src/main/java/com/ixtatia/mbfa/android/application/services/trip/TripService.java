package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.ixtatia.mbfa.android.domain.trip.MergeCheckResult;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.TripType;

import java.util.List;
import java.util.Observer;

/**
 * Trip operations scoped to one vehicle, identified by its VIN. Write operations report their
 * result as DLResponse, either directly or through an rx.Observable.
 */
public interface TripService {

    // Trip management
    void refreshTrips(final String vin);

    /**
     * Returns the latest trip for a given VIN number.
     *
     * @param  vin  vehicle id number
     * @return last trip found for the given vin
     */
    TripVO getLatestTrip(final String vin);

    /**
     * Deletes the given trip id for a given vin.
     *
     * @param  vin vehicle id number
     * @param  tripId trip id of the trip
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */
    DLResponse deleteTrip(final String vin, final String tripId);

    /**
     * Starts a trip.
     *
     * @param vin vehicle id number
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */
    DLResponse startTrip(final String vin);

    DLResponse saveTrip(final String vin, final TripVO trip);

    /**
     * Persists changed trip data.
     *
     * @param vin vehicle id
     * @param tripVO {@link com.ixtatia.mbfa.android.domain.trip.TripVO} model from the hmi
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */

    DLResponse updateTrip(final String vin, final TripVO tripVO);

    /**
     * Stops a trip.
     *
     * @param vin  vehicle id
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */
    DLResponse stopTrip(final String vin);

    /**
     * Updates the vehicle mileage.
     *
     * @param vin vehicle id number
     * @param mileage new mileage to be set
     */
    void setMileage(final String vin, final double mileage);

    void ensureLogbook(String vin);

    boolean isMigrationNeeded();

    rx.Observable<Void> migrateDatabase();

    /**
     * Trips are emitted one at a time. Paging is driven by the PageDetectorVO values arriving on
     * pageBus.
     */
    rx.Observable<TripVO> observeTrips(final rx.Observable<PageDetectorVO> pageBus,
            final String vin);
    /**
     * The date filters arrive as strings, so their format must match what the implementation
     * parses. tripType narrows the results further.
     */
    rx.Observable<TripVO> searchTrips(final rx.Observable<PageDetectorVO> pageBus,
            final String vin,
            final String searchKey,
            final String startDate,
            final String endDate,
            final TripType tripType);

    // Trip state management

    /**
     * Updates a trip status.
     *
     * @param vin vehicle id
     * @param tripId the id of the trip
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */
    DLResponse updateTripStatus(final String vin, final String tripId);

    /**
     * Updates the mileage of the given trip.
     *
     * @param vin vehicle id number
     * @param tripId selected trip id
     * @param mileage new mileage for the set trip
     * @return {@link com.meldalio.connected.car.exception.DLResponse} result of this method
     */
    DLResponse updateTripMileage(final String vin, final String tripId, final double mileage);

    /**
     * Plain java.util.Observer callbacks, separate from the rx streams in this interface.
     */
    void addObserver(Observer observer);
    void deleteObserver(Observer observer);
    /**
     * Loads a single page of trips.
     * @param vin vehicle id number
     * @param pageSize number of trips of the page
     * @param offset offset of the page
     */
    void fetchTripPage(final String vin, int pageSize,
            int offset);
    List<TripVO> getAllTrips(final String vin);
    void clearTrips(final String vin);

    // Trip merging
    rx.Observable<MergeCheckResult> checkMergePreconditions(final String vin,
            final List<String> tripIds);
    /**
     * Takes the same vin and trip id list that checkMergePreconditions checks. deleteTrips emits a
     * list of trip ids.
     */
    rx.Observable<DLResponse> mergeTrips(final String vin,
            final List<String> tripIds);
    rx.Observable<List<String>> deleteTrips(final String vin,
            final List<String> tripIds);

    List<GeoCoordinateVO> getTripGeoCoordinates(final String vin, final String tripId);
    /**
     * Unlike setMileage, this reports its result as a DLResponse.
     */
    DLResponse updateMileage(final String vin, final double mileage);

    String getDeviceKey();
}
