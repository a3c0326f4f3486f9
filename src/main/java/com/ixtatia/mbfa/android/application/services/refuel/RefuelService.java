package com.ixtatia.mbfa.android.application.services.refuel;

import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;

import java.util.List;
import java.util.Observer;

/**
 * <p>
 * The {@link RefuelService} interface defines all the methods, that needs to be available to the business logic layer for all
 * operation related to refuel entities
 * </p>
 */
public interface RefuelService {

    /**
     * Returns the current status of the notification id
     *
     * @return The notification id in case a notification is currently displayed, {@code null} otherwise
     */
    Long getNotificationId();

    /**
     * Loads the refuels from the database encapsulated in the given page detector Observable
     * <p>
     * This Observable will collect all records for the current active vehicle split by {@code offset} and {@code limit}
     * attributes that can be changed by pushes into the {@code pageDetector}
     * </p>
     *
     * @param pageDetector holds information about recent loading offset and limit
     * @return Observable of loaded {@link RefuelVO}s split by page definition within {@code pageDetector}
     */
    rx.Observable<RefuelVO> loadEntriesPaged(rx.Observable<PageDetectorVO> pageDetector);

    /**
     * Passes the given list of {@link RefuelVO}s to the underlying repository
     *
     * @param refuels list of refuels
     */
    rx.Observable<Void> deleteRefuelsAsync(List<RefuelVO> refuels);

    /**
     * Fetches a {@link RefuelVO} for the given id from the database
     *
     * @param id id of the {@link RefuelVO} to return
     * @return the requested refuel or {@code null} if no such entity was found in database
     */
    RefuelVO getRefuelById(long id);

    /**
     * Stores the new coordinates into the database for the {@link RefuelVO} specified by the given id
     *
     * @param refuelId id of the target refuel
     * @param latitude new latitude
     * @param longitude new longitude
     */
    void updateLocation(long refuelId, double latitude, double longitude);

    /**
     * Stores the new address into the database for the {@link RefuelVO} specified by the given id
     *
     * @param refuelId    id of the target refuel
     * @param addressLine new addressLine
     * @param city        new city
     */
    void updateAddress(long refuelId, String addressLine, String city);

    /**
     * Stores the given {@link RefuelVO} into the database
     *
     * @param refuel refuel to store
     */
    void updateRefuel(RefuelVO refuel);

    /**
     * Stores the given {@link RefuelVO} into the database
     *
     * @param refuel refuel to store
     */
    long insertRefuel(RefuelVO refuel);

    /**
     * Adds the given {@code observer} to the repository to notify about database changes
     *
     * @param observer {@link Observer} to add
     */
    void addObserver(Observer observer);

    /**
     * Removes the given observer from the repository to stop notifying
     *
     * @param observer {@link Observer} to remove
     */
    void deleteObserver(Observer observer);

    /**
     * Displays a notification for the current active vehicle when the fuel volume falls below the given threshold or vehicle reached
     * reserve volume
     *
     * @param belowThreshold flag indicating whether a notification is shown for going reaching a lower volume than the threshold, or
     *                       for reaching reserve volume
     */
    void showVolumeNotification(boolean belowThreshold);

    /**
     * Deletes all user's refuels
     */
    void clearRefuels();

    /**
     * Displays a notification for the given refuel
     */
    void showRefuelNotification(RefuelVO refuel);
}
