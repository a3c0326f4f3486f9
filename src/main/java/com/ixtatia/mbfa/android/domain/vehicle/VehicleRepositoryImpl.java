/*
 * Stores vehicles as ActiveAndroid VehicleEntity rows linked to a UserEntity, each with its own
 * Contact and InsuranceEntity rows and an optional DealerRecord. Lookups start from the user: the
 * UserEntity is found by UserId, its vehicles are loaded through getVehicles, and one is picked by
 * VIN in memory. Reads map entities to VehicleVOs in toVehicleVOs, optionally dropping marked
 * vehicles. Most writes save and then call publishChange.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.contact.Contact;
import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerMapper;
import com.ixtatia.mbfa.android.domain.dealer.DealerRecord;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the VehicleRepository interface, encapsulates access to the ActiveAndroid model through
 * the {@link com.activeandroid.query.Select} object.
 *
 */
@Singleton
public class VehicleRepositoryImpl extends ObservableModel implements VehicleRepository {

    /**
     * Saves an empty Contact and an empty InsuranceEntity before the vehicle, so that they have
     * row ids for the vehicle's foreign-key columns; later reads use these objects without null
     * checks. The generated row id is written back into the caller's VO, and the VIN is returned.
     * If no user matches vehicle.userId, the vehicle is saved without a user.
     */
    @Override
    public final String addVehicle(VehicleVO vehicle) {
        VehicleEntity entity = new VehicleEntity(vehicle);
        UserEntity userEntity = findUserByUserId(vehicle.userId);
        entity.user = userEntity;
        Contact contact = new Contact();
        contact.save();
        entity.contact = contact;
        InsuranceEntity insurance = new InsuranceEntity();
        insurance.save();
        entity.insurance = insurance;
        entity.save();
        vehicle.id = entity.getId();
        publishChange();
        return entity.vin;
    }

    /**
     * Defaults to leaving out vehicles marked for deletion.
     */
    @Override
    public final List<VehicleVO> getVehicles(String userId) {
        return getVehicles(userId, true);
    }

    @Override
    public final List<VehicleVO> getVehicles(String userId, boolean excludeMarkedForDeletion) {
        UserEntity userEntity = findUserByUserId(userId);
        // An unknown user gives an empty list, never null, so callers can iterate directly.
        if (userEntity == null) {
            return new ArrayList();
        }
        return toVehicleVOs(userEntity.getVehicles(), excludeMarkedForDeletion);
    }

    /**
     * A vehicle is kept unless exclusion is requested and it is marked. With
     * excludeMarkedForDeletion false every vehicle is returned; with true, only those whose
     * markedForDeletion is false. Insurance, contact and user are dereferenced directly, so each
     * stored vehicle is expected to have all three rows.
     */
    private static List<VehicleVO> toVehicleVOs(List<VehicleEntity> vehicles, boolean excludeMarkedForDeletion) {
        List<VehicleVO> vOs = new ArrayList();
        for (VehicleEntity entity : vehicles) {
            if (!excludeMarkedForDeletion || !entity.markedForDeletion) {
                VehicleVO vehicleVO = new VehicleVO(entity.vin);
                vehicleVO.id = entity.getId();
                vehicleVO.name = entity.name;
                vehicleVO.plate = entity.plate;
                vehicleVO.imagePath = entity.imagePath;

                vehicleVO.dealer = DealerMapper.toDealerVO(entity.dealer);
                
                InsuranceEntity insurance = entity.insurance;
                InsuranceVO insuranceVO = new InsuranceVO();
                insuranceVO.number = insurance.number;
                insuranceVO.mail = insurance.mail;
                insuranceVO.name = insurance.name;
                insuranceVO.owner = insurance.owner;
                vehicleVO.insurance = insuranceVO;

                Contact contact = entity.contact;
                ContactVO contactVO = new ContactVO();
                contactVO.name = contact.name;
                contactVO.mail = contact.mail;
                contactVO.phone = contact.phone;
                vehicleVO.contact = contactVO;

                vehicleVO.userId = entity.user.userId;
                vehicleVO.markedForDeletion = entity.markedForDeletion;
                vehicleVO.obdAdapterId = entity.obdAdapterId;
                vOs.add(vehicleVO);
            }
        }
        return vOs;
    }

    @Override
    public final VehicleVO getVehicle(String userId, String vin, boolean excludeMarkedForDeletion) {
        // A blank VIN returns null without loading anything. Otherwise the user's vehicles are
        // filtered as in getVehicles, and the first exact, case-sensitive VIN match is returned.
        if (CompareUtils.isBlank(vin)) {
            return null;
        }
        for (VehicleVO vehicle : getVehicles(userId, excludeMarkedForDeletion)) {
            if (vin.equals(vehicle.vin)) {
                return vehicle;
            }
        }
        return null;
    }

    /**
     * Returns the first DealerRecord whose OutletId matches, or null if none does.
     */
    private static DealerRecord findDealerByOutletId(String dealerId) {
        return new Select()
                .from(DealerRecord.class)
                .where(String.format("%s = ?", "OutletId"), dealerId)
                .executeSingle();
    }

    /**
     * Returns null without writing when the user or the vehicle is missing. Insurance and contact
     * rows are overwritten field by field only when the VO carries them, so a null one in the VO
     * leaves the stored row as it is. The dealer is not touched here; updateDealer changes it.
     */
    @Override
    public final String updateVehicle(VehicleVO vehicleEntity) {
        UserEntity entity = findUserByUserId(vehicleEntity.userId);
        if (entity == null) {
            return null;
        }
        VehicleEntity vehicle = findVehicleEntity(entity.getVehicles(), vehicleEntity.vin);
        if (vehicle == null) {
            return null;
        }
        vehicle.plate = vehicleEntity.plate;
        vehicle.name = vehicleEntity.name;
        vehicle.imagePath = vehicleEntity.imagePath;
        vehicle.markedForDeletion = vehicleEntity.markedForDeletion;
        vehicle.obdAdapterId = vehicleEntity.obdAdapterId;
        InsuranceEntity insuranceEntity = vehicle.insurance;
        if (vehicleEntity.insurance != null) {
            insuranceEntity.owner = vehicleEntity.insurance.owner;
            insuranceEntity.mail = vehicleEntity.insurance.mail;
            insuranceEntity.name = vehicleEntity.insurance.name;
            insuranceEntity.number = vehicleEntity.insurance.number;
            insuranceEntity.save();
            vehicle.insurance = insuranceEntity;
        }
        Contact contact = vehicle.contact;
        if (vehicleEntity.contact != null) {
            contact.mail = vehicleEntity.contact.mail;
            contact.name = vehicleEntity.contact.name;
            contact.phone = vehicleEntity.contact.phone;
            contact.save();
            vehicle.contact = contact;
        }
        vehicle.save();
        // Writes the row id back into the caller's VO, as addVehicle does.
        vehicleEntity.id = vehicle.getId();
        publishChange();
        return vehicle.vin;
    }

    /**
     * The stored VIN is the receiver of equals, so a null vin argument simply matches nothing; a
     * null list gives null.
     */
    private static VehicleEntity findVehicleEntity(List<VehicleEntity> vehicles, String vin) {
        if (vehicles != null) {
            for (VehicleEntity vehicle : vehicles) {
                if (vehicle.vin.equals(vin)) {
                    return vehicle;
                }
            }
        }
        return null;
    }

    @Override
    public final String updateDealer(VehicleVO vo) {
        UserEntity findUserById = findUserByUserId(vo.userId);
        if (findUserById == null) {
            return null;
        }
        VehicleEntity vehicle = findVehicleEntity(findUserById.getVehicles(), vo.vin);
        if (vehicle == null) {
            return null;
        }
        // Three cases. A null dealer in the VO clears the link. With no stored dealer, the record
        // is looked up by outletId. Otherwise it is looked up again only when the outletId
        // changed: stored A with requested B triggers a lookup, while A with A keeps the record. A
        // lookup that finds nothing leaves the dealer null. The vehicle is saved and published in
        // every case.
        if (vo.dealer == null) {
            vehicle.dealer = null;
        } else if (vehicle.dealer == null) {
            vehicle.dealer = findDealerByOutletId(vo.dealer.outletId);
        } else if (!vo.dealer.outletId.equals(vehicle.dealer.outletId)) {
            vehicle.dealer = findDealerByOutletId(vo.dealer.outletId);
        }
        vehicle.save();
        publishChange();
        return vehicle.vin;
    }

    @Override
    public final void deleteVehicle(String userId, String vin) {
        // Does nothing when either the user or the vehicle is not found.
        UserEntity user = findUserByUserId(userId);
        if (user != null) {
            VehicleEntity vehicle = findVehicleEntity(user.getVehicles(), vin);
            if (vehicle != null) {
                vehicle.delete();
                publishChange();
                StringBuilder append = new StringBuilder().append("vehicle with vin=").append(vehicle.vin).append(" for user with id=");
                UserEntity userEntity = vehicle.user;
                String str = userEntity.userId;
                append.append(str).append(" was deleted!");
            }
        }
    }

    private static UserEntity findUserByUserId(String userId) {
        return new Select().from(UserEntity.class).where(String.format("%s = ?", "UserId"), userId).executeSingle();
    }

    @Override
    public final boolean hasVehicle(String userId, String vin) {
        return hasVehicle(userId, vin, true);
    }

    @Override
    public final boolean hasVehicle(String userId, String vin, boolean excludeMarkedForDeletion) {
        // An unknown user returns false before the vehicle list is built.
        if (findUserByUserId(userId) == null) {
            return false;
        }
        List<VehicleVO> vehicles = getVehicles(userId, excludeMarkedForDeletion);
        if (vehicles == null || vehicles.size() <= 0) {
            return false;
        }
        for (VehicleVO vehicle : vehicles) {
            if (vehicle.vin.equals(vin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies all three fields from contactVO, so any null values in it overwrite the stored ones.
     * When the vehicle has no contact row, a new Contact is created and saved.
     */
    @Override
    public final void updateContact(String vin, String userId, ContactVO contactVO) {
        UserEntity user = findUserByUserId(userId);
        if (user != null) {
            VehicleEntity vehicle = findVehicleEntity(user.getVehicles(), vin);
            if (vehicle != null) {
                Contact contact = vehicle.contact;
                if (contact == null) {
                    contact = new Contact();
                }
                contact.phone = contactVO.phone;
                contact.name = contactVO.name;
                contact.mail = contactVO.mail;
                contact.save();
            }
        }
    }

}
