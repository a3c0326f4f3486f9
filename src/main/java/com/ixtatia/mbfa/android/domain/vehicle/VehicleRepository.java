/*
 * Contract for storing each user's vehicles together with their contact, insurance and dealer
 * data, addressed by user id and VIN.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;
import com.ixtatia.mbfa.android.domain.contact.ContactVO;

import java.util.List;

public interface VehicleRepository extends ModelContract {

    VehicleVO getVehicle(String userId, String vin, boolean excludeMarkedForDeletion);

    void deleteVehicle(String userId, String vin);

    /**
     * Takes vin first and userId second, the reverse of deleteVehicle and getVehicle.
     */
    void updateContact(String vin, String userId, ContactVO contactVO);

    String addVehicle(VehicleVO vehicle);

    String updateDealer(VehicleVO vehicleVO);

    List<VehicleVO> getVehicles(String userId);

    List<VehicleVO> getVehicles(String userId, boolean excludeMarkedForDeletion);

    String updateVehicle(VehicleVO vehicleVO);

    boolean hasVehicle(String userId, String vin, boolean excludeMarkedForDeletion);

    boolean hasVehicle(String userId, String vin);
}
