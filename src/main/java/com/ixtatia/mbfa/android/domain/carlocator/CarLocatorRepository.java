package com.ixtatia.mbfa.android.domain.carlocator;

import java.util.Date;
import java.util.List;
import java.util.Observer;

/**
 * Repository for parked-car points of interest and the reminder setting. Registered observers are
 * notified when POI data changes.
 */
public interface CarLocatorRepository {
	/**
	 * Returns the reminder interval in minutes
	 * 
	 * @return reminder interval
	 */
	int getReminderInterval();

	/**
	 * Set the reminder interval in minutes
	 * 
	 * @param reminderInterval
	 */
	void setReminderInterval(int reminderInterval);

	/**
	 * Adds an observer that will get notified whenever data of this model
	 * changes
	 * 
	 * @param observer
	 */
	void addObserver(Observer observer);

	/**
	 * Removes a previously added observer.
	 * 
	 * @param observer
	 */
	void deleteObserver(Observer observer);

	/**
	 * Adds information into {@link PoiModel}
	 * 
	 * @param poiVO
	 */
	long insertPoi(PoiVO poiVO, long vehicleId);

	/**
	 * Updates information of {@link PoiModel}
	 * 
	 * @param poiVO
	 */
	void updatePoi(PoiVO poiVO);

	/**
	 * Updates endtime of {@link PoiModel}
	 * 
	 * @param id
	 * @param endTime
	 */
	long updateEndTime(Long id, Date endTime);

	/**
	 * Updates address of {@link PoiModel}
	 */
	void updateAddress(Long id, String addressLine, String postalCode, String city);

	/**
	 * Returns the POI with the given objectId.
	 * 
	 * @param objectId
	 * @return the POI with the given objectId
	 */
	PoiVO getPoi(Long objectId);

	/**
	 * Returns all POIs that are assigned to the given vehicle. The POIs are
	 * ordered by id, newest first.
	 * 
	 * @param vehicle
	 * @return all POIs for the given vehicle
	 */
	List<PoiVO> getPoisForVehicle(long vehicle);

	/**
	 * Returns all POIs in the database. The most recent POIs are at the
	 * beginning of the list.
	 * 
	 * @return all POIs
	 */
	List<PoiVO> getAllPois();

	/**
	 * Updates {@link PoiModel} with notice sent
	 * 
	 * @param notice
	 */
	void updateNotice(Long id, String notice);

	/**
	 * deletes a {@link PoiModel}
	 * 
	 * @param id
	 */
	void deletePoi(Long id);

	/**
	 * True if the vehicle has a POI whose end time is unset or not yet passed.
	 */
	boolean hasActivePoi(long vehicleId);

	/**
	 * Removes every POI for all vehicles and returns the removed entries.
	 */
	List<PoiVO> deleteAllPois();

	/**
	 * Replaces both coordinates of the POI with the given id. Unknown ids are ignored.
	 */
	void updateCoordinates(Long id, Double latitude, Double longitude);

	/**
	 * True if a POI with the given id is stored.
	 */
	boolean poiExists(long objectId);
}
