/*
 * Serves the signed-in user's vehicles and dealers. Each call reads the current user from the user
 * service and passes that user's id to the vehicle and dealer stores. setVehicles reconciles the
 * stored vehicles with a backend list: missing ones are marked for deletion, and the rest are
 * updated or added. Changes are reported through optional callbacks on the calling thread and
 * through events that postEvent hands to the main thread. The item list is built once in the
 * constructor and shared by getItems and getDataIds.
 */
package com.ixtatia.mbfa.android.application.services.vehicle;

import android.os.Handler;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerStore;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ConnectionStateEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.DiagnosisStepEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdDeviceEvent;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Named;

import roboguice.event.EventManager;

/**
 * Vehicle service implementation.
 */
@Singleton
public class VehicleServiceImpl implements VehicleService {

    private final VehicleRepository vehicleRepository;

    private final DealerStore dealerRepository;

    private final EventManager eventManager;

    private final UserService userSessionProvider;

    /**
     * Fixed list of six items built in the constructor. getItems returns this same instance, so
     * any change a caller makes is seen by every later caller.
     */
    private List<VehicleValueVO> items;

    @Inject
    public VehicleServiceImpl(VehicleRepository vehicleRepository, DealerStore dealerRepository, UserService userSessionProvider,
                              @Named("GlobalEventManager") EventManager eventManager) {
        this.vehicleRepository = vehicleRepository;
        this.dealerRepository = dealerRepository;
        this.userSessionProvider = userSessionProvider;
        this.eventManager = eventManager;

        // Entries keep this order for getItems and getDataIds. Only the DiagnosisVehicleValueVO
        // entries carry a diagnosis data id.
        this.items = new ArrayList<>();
        this.items.add(new HeaderVehicleValueVO(ItemType.HEADER, Action.NOP));
        this.items.add(new VehicleValueVO(ItemType.PARKING, R.string.vehicleItemSubtitleParkingTo, R.drawable.time_icon_car, Action.PARKING));
        this.items.add(new DiagnosisVehicleValueVO(ItemType.REFUEL, R.string.vehicleItemSubtitleRefuel, R.drawable.fuel_icon_car,
            DataId.FUEL_VOLUME.value, Action.REFUEL));
        this.items.add(new DiagnosisVehicleValueVO(ItemType.MILEAGE, R.string.vehicleItemSubtitleMileage, R.drawable.tachometer_icon_car,
            DataId.MILEAGE.value, Action.TRIPS));
        this.items.add(new VehicleValueVO(ItemType.DEALER, R.string.vehicleItemSubtitleDealer, R.drawable.dealer_icon_car, Action.DEALER_DETAILS));
        this.items.add(new DiagnosisVehicleValueVO(ItemType.BATTERY, DataId.BATTERY_VOLTAGE.value, Action.NOP));
    }

    @Override
    public VehicleVO getActiveVehicle() {
        // Without a current user the result is null. With one, the stored currentVin is used if
        // the repository has it, and that vehicle is fetched including vehicles marked for
        // deletion.
        VehicleVO activeVehicle = null;
        UserVO user = userSessionProvider.getCurrentUser();
        if (user != null) {
            if (user.currentVin != null && hasVehicle(user.currentVin)) {
                activeVehicle = getVehicle(user.currentVin, true);
            } else {
                // Fallback when currentVin is null or not stored: the first vehicle of the sorted
                // full list, marked ones included, or null when the user has none.
                List<VehicleVO> vehicles = getAllVehicles();
                if (vehicles.size() > 0) {
                    activeVehicle = vehicles.get(0);
                }
            }
        }
        return activeVehicle;
    }

    @Override
    public final String getActiveVin() {
        return getActiveVehicle() != null ? getActiveVehicle().vin : null;
    }

    @Override
    public List<VehicleVO> getAllVehicles() {
        return getVehicles(true);
    }

    @Override
    public final List<VehicleVO> getVehicles(boolean includeMarked) {
        // A null user or a blank user id gives a new empty list without querying the repository. A
        // null repository result also becomes an empty list, so callers never get null.
        UserVO user = userSessionProvider.getCurrentUser();
        List<VehicleVO> vehicles;
        if (user == null || CompareUtils.isBlank(user.id)) {
            vehicles = new ArrayList<>();
        } else {
            //Gets all user's vehicles
            vehicles = vehicleRepository.getVehicles(user.id, includeMarked);
            if (vehicles == null) {
                vehicles = new ArrayList<>();
            } else {
                // Sorts the repository's list in place by VehicleVO's natural ordering, so element
                // 0 is the one getActiveVehicle falls back to.
                Collections.sort(vehicles);
            }
        }
        return vehicles;
    }

    /**
     * Synchronized so two reconciliations on this singleton cannot interleave. It does nothing
     * unless a user with a non-blank id is signed in, and vehicleVOs must not be null. Stored and
     * backend vehicles are matched by VIN only.
     */
    @Override
    public final synchronized void setVehicles(List<VehicleVO> vehicleVOs, VehicleCreatedCallback callback) {
        UserVO user = userSessionProvider.getCurrentUser();
        if (user != null && !CompareUtils.isBlank(user.id)) {
            new StringBuilder("VehicleService: setVehicles# Got backend vehicleVO list=").append(vehicleVOs);
            String userId = user.id;

            //first step is to mark all repository vehicles for deletion if they are not present in the backend list
            List<VehicleVO> repoVehicles = vehicleRepository.getVehicles(userId);
            // Step one: each stored vehicle whose VIN is absent from the backend list is flagged
            // markedForDeletion and written back rather than removed.
            for (final VehicleVO repoVehicle : repoVehicles) {
                boolean isPresentInBackendList = false;
                for (VehicleVO backendVehicle : vehicleVOs) {
                    if (repoVehicle.vin.equals(backendVehicle.vin)) {
                        isPresentInBackendList = true;
                        break;
                    }
                }

                if (!isPresentInBackendList) {
                    // Whether the vehicle was the active one is checked before the flag is
                    // written, and the result goes into the ConnectionStateEvent posted for that
                    // VIN.
                    boolean wasActive = false;
                    if (getActiveVehicle() != null && !CompareUtils.isBlank(getActiveVehicle().vin) && getActiveVehicle().vin.equals(repoVehicle.vin)) {
                        wasActive = true;
                    }
                    repoVehicle.markedForDeletion = true;
                    vehicleRepository.updateVehicle(repoVehicle);

                    new StringBuilder("VehicleService: setVehicles# Vehicle with vin=").append(repoVehicle.vin)
                        .append(" was marked for deletion.");

                    final ConnectionStateEvent event = new ConnectionStateEvent(repoVehicle.vin, wasActive);
                    postEvent(event);
                }
            }
            //second step is to add new vehicles if not present
            int offset = repoVehicles.size();
            // offset starts at the stored vehicle count and grows only for added vehicles, because
            // the update branch continues past the increment. For example, with two stored
            // vehicles and two new backend VINs, the new ones are posted with offsets 2 and 3.
            for (VehicleVO backendVehicle : vehicleVOs) {
                String vin = backendVehicle.vin;
                //updates repository vehicles with backend values
                if (vehicleRepository.hasVehicle(user.id, vin, false)) {
                    new StringBuilder("VehicleService: setVehicles# vehicle with vin=").append(vin).append(" was found.");
                    // A VIN already stored is overwritten with the backend values, and no callback
                    // or event is raised for it.
                    String updatedVin = vehicleRepository.updateVehicle(backendVehicle);
                    new StringBuilder("VehicleService: setVehicles# Vehicle with vin=").append(updatedVin)
                        .append(" was updated for user with id=").append(userId).append(".");
                    continue;
                } else {
                    new StringBuilder("VehicleService: setVehicles# Vehicle with vin=").append(vin).append(" was not found.");
                    // The callback, if given, receives the VIN the repository returns. Then a
                    // DiagnosisStepEvent with the backend VIN and the current offset is posted.
                    String createdVin = vehicleRepository.addVehicle(backendVehicle);
                    if (callback != null) {
                        callback.onVehicleCreated(createdVin);
                    }
                    new StringBuilder("VehicleService: setVehicles# Vehicle with vin=").append(createdVin)
                        .append(" was created for user with id=").append(backendVehicle.userId).append(".");

                    //notify that a vehicle was added
                    final DiagnosisStepEvent event = new DiagnosisStepEvent(vin, offset);
                    postEvent(event);
                }
                offset++;
            }
        }
    }

    @Override
    public final DealerVO getDealer(final String id) {
        // The id is looked up as a dealer outlet id.
        return dealerRepository.findByOutletId(id);
    }

    @Override
    public final List<VehicleValueVO> getItems() {
        return items;
    }

    @Override
    public final List<String> getDataIds() {
        // Collects the dataId of each DiagnosisVehicleValueVO in list order. The REFUEL, MILEAGE
        // and BATTERY entries supply the fuel volume, mileage and battery voltage ids, in that
        // order.
        final List<String> dataIds = new ArrayList<>();
        for (VehicleValueVO item : items) {
            if (item instanceof DiagnosisVehicleValueVO) {
                dataIds.add(((DiagnosisVehicleValueVO) item).dataId);
            }
        }
        return dataIds;
    }

    @Override
    public final void saveVehicle(final VehicleVO vehicle) {
        // Silently ignores a null vehicle or a missing user. The user id itself is not checked
        // here.
        if (vehicle == null || userSessionProvider.getCurrentUser() == null) {
            return;
        }
        DealerVO localDealer = vehicle.dealer;
        // The attached dealer is stored first, and only when it has a non-blank outlet id, before
        // the vehicle and its dealer link are written.
        if (localDealer != null && !CompareUtils.isBlank(localDealer.outletId)) {
            dealerRepository.updateDealer(localDealer);
        }
        //update vehicle
        vehicleRepository.updateVehicle(vehicle);
        // Pruning of dealers without vehicles runs only after both vehicle writes.
        vehicleRepository.updateDealer(vehicle);

        //remove dealers without vehicles from local datastore
        dealerRepository.deleteDealersWithoutVehicles();
    }

    @Override
    public final void saveDealer(final DealerVO dealer) {
        if (dealer != null) {
            dealerRepository.updateDealer(dealer);
        }
    }

    @Override
    public final void deleteVehicle(String vin, VehicleDeletedCallback callback) {
        UserVO user = userSessionProvider.getCurrentUser();
        // Without a signed-in user with a non-blank id, nothing is deleted and neither the
        // callback nor the event fires.
        if (user != null && !CompareUtils.isBlank(user.id)) {
            String userId = user.id;
            vehicleRepository.deleteVehicle(userId, vin);
            dealerRepository.deleteDealersWithoutVehicles();
            new StringBuilder("VehicleService: internalDelete# Vehicle with vin=").append(vin).append(" was deleted.");

            // The callback runs synchronously on the caller's thread, before the ObdDeviceEvent is
            // queued for the main thread.
            if (callback != null) {
                callback.onVehicleDeleted(vin);
            }

            //trigger event for the deleted vin
            postEvent(new ObdDeviceEvent(vin));
        }
    }

    @Override
    public final VehicleVO getVehicleByVin(final String vin) {
        return getVehicle(vin, true);
    }

    @Override
    public final VehicleVO getVehicle(final String vin, boolean includeMarked) {
        final UserVO user = userSessionProvider.getCurrentUser();
        VehicleVO vehicle = null;
        // Returns null without a signed-in user with a non-blank id.
        if (user != null && !CompareUtils.isBlank(user.id)) {
            vehicle = vehicleRepository.getVehicle(user.id, vin, includeMarked);
        }
        return vehicle;
    }

    @Override
    public final boolean hasVehicle(final String vin) {
        final UserVO user = userSessionProvider.getCurrentUser();
        boolean hasVehicle = false;
        // False without a signed-in user with a non-blank id. getActiveVehicle relies on this
        // check before trusting currentVin.
        if (user != null && !CompareUtils.isBlank(user.id)) {
            hasVehicle = vehicleRepository.hasVehicle(user.id, vin);
        }
        return hasVehicle;
    }

    @Override
    public final void updateContact(final ContactVO contact) {
        final UserVO user = userSessionProvider.getCurrentUser();
        if (user != null && !CompareUtils.isBlank(user.id)) {
            // The contact is written to the active vehicle, which may be the fallback first
            // vehicle. Nothing is written when there is no active vehicle.
            final VehicleVO vehicle = getActiveVehicle();
            if (vehicle != null) {
                vehicleRepository.updateContact(vehicle.vin, user.id, contact);
            }
        }
    }

    @Override
    public final void updateDealer(final DealerVO dealerVO) {
        // Delegates to the dealer store's create, while saveDealer delegates to its update.
        dealerRepository.createDealer(dealerVO);
    }

    /**
     * Thread safe event posting.
     *
     * @param event the event
     */
    private void postEvent(final Object event) {
        // A Handler bound to the main looper queues the fire call. Listeners therefore run on the
        // main thread, after this method returns, in the order the events were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventManager.fire(event);
            }
        });
    }
}
