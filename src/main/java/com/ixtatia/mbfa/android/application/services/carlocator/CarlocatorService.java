package com.ixtatia.mbfa.android.application.services.carlocator;

import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;

import java.util.Date;
import java.util.List;
import java.util.Observer;

/**
 * CRUD operations for (PoiVO) points of interest for a specific vehicle's current position, plus reminder scheduling
 * services.
 * 
 */
public interface CarlocatorService {
    /**
     * Create Poi for specific vehicle.
     * 
     * @param poi
     *            Point of Interest data.
     * @return The created ID.
     * @see PoiVO
     */
    long addPoi(PoiVO poi);

    /**
     * Get a POI for its ID.
     * 
     * @param poiId
     *            Id of POI to retrieve.
     * @return POI data or <code>null</code> if missing.
     */
    PoiVO getPoi(long poiId);

    /**
     * Tests if the specified POI exists.
     * 
     * @param poiId
     *            POI id.
     */
    boolean hasPoi(long poiId);

    /**
     * Is Carlocator service configured to track this vehicle?
     * 
     * @param vin
     *            ID of the Vehicle to check. The vehicle is referenced via VIN number
     * @return <code>true</code> if a POI is set.
     */
    boolean isVehicleTracked(String vin);

    /**
     * Retrieve all POIs configured for this vehicle. The vehicle is referenced via VIN number
     */
    List<PoiVO> getPoisForVin(String vin);

    /**
     * Retrieve first POI configured for this vehicle. The vehicle is referenced via VIN number
     */
    PoiVO getFirstPoiForVin(String vin);

    /**
     * Reschedule an existing reminder
     * 
     * @param poiId
     *            POI that should have its reminder adjusted.
     * @param date
     *            New reminder time. If null the reminder is removed.
     */
    void rescheduleReminder(long poiId, Date date);

    /**
     * Update a POI generic text label.
     * 
     * @param poiId
     *            POI to update.
     * @param notice
     *            New label text.
     */
    void updatePoiLabel(long poiId, String notice);

    /**
     * Update a POI.
     * 
     * @param updatedPoi
     *            POI data to save.
     */
    void removePoi(PoiVO updatedPoi);

    /**
     * Update a POI coordinates.
     * 
     * @param poiId
     *            POI to change.
     * @param latitude
     *            New coordinates value.
     * @param longitude
     *            New coordinates value.
     */
    void updatePoiPosition(long poiId, Double latitude, Double longitude);

    /**
     * Update a POI address.
     * 
     * @param poiId
     *            POI to change.
     * @param street
     *            New street part.
     * @param postalCode
     *            New postal code.
     * @param city
     *            New city part.
     */
    void updatePoiAddress(long poiId, String street, String postalCode, String city);

    /**
     * Delete all existing POIs for a vehicle.
     * 
     * @param vin
     *            Vehicle to reference, uses VIN number.
     */
    void removePoisForVin(String vin);

    /**
     * Delete all POIs for all vehicles.
     */
    void clearAllPois();

    /**
     * Id of the notification most recently built for a POI, with the shared id preferred. The
     * default implementation returns 0 before any has been built.
     */
    Long getLastNotificationId();

    /**
     * Returns the value last written by setMaxPoiCount.
     */
    int getMaxPoiCount();

    /**
     * The value is persisted through the POI repository.
     */
    void setMaxPoiCount(int maxPois);

    /**
     * Register for observation of asynchronous POI changes.
     * 
     * @param subscriber
     *            Observer to register.
     */
    void registerObserver(Observer subscriber);

    /**
     * Unregister a previously registered observer.
     * 
     * @param subscriber
     *            Observer to unregister.
     */
    void unregisterObserver(Observer subscriber);
}
