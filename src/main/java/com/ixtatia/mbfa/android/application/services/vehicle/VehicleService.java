package com.ixtatia.mbfa.android.application.services.vehicle;

import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import java.util.List;

/**
 * Service responsible for vehicle related operations.
 */
public interface VehicleService {

    /**
     * Vehicle data item types.
     */
    public enum ItemType {
        /**
         * Section header type.
         */
        HEADER,
        /**
         * Parking timer type.
         */
        PARKING,
        /**
         * Refuel dialog type.
         */
        REFUEL,
        /**
         * Mileage type.
         */
        MILEAGE,
        /**
         * Dealer type.
         */
        DEALER,
        /**
         * Battery type.
         */
        BATTERY;
    }

    /**
     * Gets the vehicle object.
     *
     * @param vin The selected vehicle
     * @param includeMarked If true, then will return vehicle object marked for deletion otherwise if false then will not
     * @return Vehicle object
     */
    VehicleVO getVehicle(String vin, boolean includeMarked);

    /**
     * Gets the vehicle object. Warning this method will also return items which are marked for deletion.
     * Use only if really necessary.
     *
     * @param vin The selected vehicle
     * @return Vehicle object
     */
    VehicleVO getVehicleByVin(String vin);

    /**
     * Gets all saved vehicles from local datastore.
     *
     * @param includeMarked If true, then will return vehicles marked for deletion otherwise if false then will not
     * @return A filled in list with vehicle objects, not {@code null}
     */
    List<VehicleVO> getVehicles(boolean includeMarked);

    /**
     * Get all vehicles available for the logged in user. Including vehicles flagged for deletion.
     * Warning should be used only in special scenarios
     * when all the vehicles need to be returned regardless of deleted status.
     *
     * @return A filled in list with vehicle objects, not {@code null}
     */
    List<VehicleVO> getAllVehicles();

    /**
     * Gets the active vehicle object.
     *
     * @return The active vehicle object
     */
    VehicleVO getActiveVehicle();

    /**
     * Gets the active vehicle vin.
     *
     * @return Active vehicle vin or {@code null} if active vehicle could not be found
     */
    String getActiveVin();

    /**
     * Sets vehicles to current logged in user.
     *
     * @param vehicles A list of vehicle data objects
     * @param callback Vehicle created callback
     */
    void setVehicles(List<VehicleVO> vehicles, VehicleCreatedCallback callback);

    /**
     * Gets the dealer object.
     *
     * @param id The Id of the dealer
     * @return Dealer object
     */
    DealerVO getDealer(String id);

    /**
     * Updates dealer object.
     *
     * @param dealer Updated dealer value object
     */
    void updateDealer(DealerVO dealer);

    /**
     * Gets the list of available vehicle value items.
     *
     * @return A filled in list with available vehicle items, not {@code null} nor empty
     */
    List<VehicleValueVO> getItems();

    /**
     * Gets diagnosis data IDs used in vehicle data items.
     *
     * @return A filled in list with data IDs, not {@code null} nor empty
     */
    List<String> getDataIds();

    /**
     * Updates values for a vehicle.
     *
     * @param vehicle Updated vehicle value object
     */
    void saveVehicle(VehicleVO vehicle);

    /**
     * Checks if vehicle is in vehicle repository.
     *
     * @param vin The VIN of the vehicle to check for
     * @return {@code true} if vehicle is in repository, false otherwise
     */
    boolean hasVehicle(String vin);

    /**
     * Saves the given dealer.
     *
     * @param dealer Updated dealer value object
     */
    void saveDealer(DealerVO dealer);

    /**
     * Delete a vehicle with given <code>Vin</code> from local storage.
     *
     * @param vin Vin of the vehicle to delete
     * @param callback Vehicle deleted callback
     */
    void deleteVehicle(String vin, VehicleDeletedCallback callback);

    /**
     * Updates contact.
     *
     * @param contact updated contact data object
     */
    void updateContact(ContactVO contact);
}
