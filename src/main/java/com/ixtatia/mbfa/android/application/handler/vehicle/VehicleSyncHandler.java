/*
 * Requests a vehicle sync through SyncAdapter for backend failures that call for one, and persists
 * fetched vehicles. Framework responses whose exception problem is in HANDLED_PROBLEMS, and
 * backend error DTOs whose code is in HANDLED_ERROR_CODES, both lead to SyncAdapter.requestSync
 * with the stored context. syncVehicles fetches the list through the diagnosis service and passes
 * it to the vehicle service together with a reminder-creating callback, while createVinCallback
 * builds the cleanup for deleted vehicles. Two event observers fire a SetupMarker on the named
 * global event manager.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle;

import android.content.Context;

import com.ixtatia.mbfa.android.application.handler.BackendResponseHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleCreatedCallback;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleDeletedCallback;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.backend.daimler.DaimlerBackendErrorDTO;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ConnectionStateEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.DiagnosisStepEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAccBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAppBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnFrameworkBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.setup.SetupMarker;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;

import java.util.List;

import javax.inject.Named;

import roboguice.event.EventManager;
import roboguice.event.Observes;

/**
 * Requests a vehicle sync for backend problems and error codes that require it.
 */
@Singleton
public class VehicleSyncHandler extends BackendResponseHandler implements VehicleSyncCallbacks {

    /**
     * Context handed to SyncAdapter.requestSync whenever a handled problem or error code arrives.
     */
    private final Context context;
    /**
     * The package-private services are read by the anonymous callbacks built in createVinCallback
     * and createReminderCallback.
     */
    final TripService databaseService;
    final ClaimGateway ownershipService;
    final ReminderService reminderService;
    final UserService userService;
    private final VehicleService vehicleService;
    private final DiagnosisService vehicleDataService;
    private final EventManager eventManager;

    @Override
    public final String getLogPrefix() {
        return "VehicleSyncHandler: ";
    }

    @Override
    protected final BackendApi[] getBackendApis() {
        return VehicleSyncConstants.SUPPORTED_APIS;
    }

    /**
     * Acc and app responses from the supported APIs do nothing here; only framework responses can
     * trigger a sync.
     */
    @Override
    protected void handleAccResponse(OnAccBackendResponseEvent event) {
    }

    @Override
    protected void handleAppResponse(OnAppBackendResponseEvent event) {

    }

    @Override
    protected void handleFrameworkResponse(OnFrameworkBackendResponseEvent event) {

        // A response without an exception triggers nothing.
        if (event.exception != null) {
            final Problem problem = event.exception.problem;
            new StringBuilder(getLogPrefix()).append(" handleResponseProblem# got problem=").append(problem);

            // Example: a problem of FW_CORE_BE_SRV_UNKNOWN_VIN matches the second entry of
            // HANDLED_PROBLEMS, so a sync is requested; any problem outside the three listed
            // entries, or null, returns without one.
            if (isHandledProblem(problem)) {
                new StringBuilder(getLogPrefix()).append(" handleResponseProblem#" + " problem=")
                        .append(problem).append(" has to be handled.");

                SyncAdapter.requestSync(context);
            }

        }
    }

    @Override
    public final void handleBackendError(final DaimlerBackendErrorDTO dto) {
        new StringBuilder(getLogPrefix()).append(" handleBackendError# got error=").append(dto);

        // Example: a DTO with code 3 is in HANDLED_ERROR_CODES {1, 2, 3, 4} and requests a sync;
        // code 0 or 5, or a null DTO, does nothing.
        if (isHandledError(dto)) {
            new StringBuilder(getLogPrefix()).append(" handleBackendError# response=").append(dto)
                    .append(
                            " has to be handled.");

            SyncAdapter.requestSync(context);
        }
    }

    /**
     * Checks if the given error is a handled one.
     */
    private static boolean isHandledError(final DaimlerBackendErrorDTO dto) {
        //make sure we have an error
        if (dto != null) {
            //let's go through all error codes that need to be handled
            for (int code : VehicleSyncConstants.HANDLED_ERROR_CODES) {
                // Linear scan over the four codes; the first match returns true, so duplicates in
                // the array would not change the result.
                if (code == dto.getCode()) {
                    // current code is handled
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the given problem has to be handled.
     */
    private static boolean isHandledProblem(final Problem problem) {
        //make sure we have a problem
        if (problem != null) {
            //let's go through all problems that need to be handled
            for (Problem currentProblem : VehicleSyncConstants.HANDLED_PROBLEMS) {
                // Compared by reference, so the problem must be the same constant as a listed
                // entry.
                if (currentProblem == problem) {
                    //current problem is handled
                    return true;
                }
            }
        }

        return false;
    }

    @Inject
    public VehicleSyncHandler(final Context context, final VehicleService vehicleService,
            final DiagnosisService vehicleDataService,
            final TripService databaseService,
            final ClaimGateway ownershipService,
            final ReminderService reminderService,
            final UserService userService,
            @Named("GlobalEventManager") final EventManager eventManager) {
        this.context = context;
        this.vehicleService = vehicleService;
        this.vehicleDataService = vehicleDataService;
        this.databaseService = databaseService;
        this.ownershipService = ownershipService;
        this.reminderService = reminderService;
        this.userService = userService;
        this.eventManager = eventManager;
    }

    @Override
    public final void syncVehicles(final String vin) throws BackendCommException {
        //fetch vehicles from backend
        final List<VehicleVO> vehicles = vehicleDataService.fetchVehicles(vin);

        // A null list skips persistence entirely; an empty list is still passed on to setVehicles.
        if (vehicles != null) {
            new StringBuilder("syncVehiclesOnSameThread# backend vehicles count is=")
                    .append(
                            vehicles.size())
                    .append(". Persisting in Db...");

            final VehicleCreatedCallback reminderCallback = createReminderCallback();
            createVinCallback();
            // setVehicles receives the reminder callback, whose onVehicleCreated creates initial
            // reminders for each VIN it is called with.
            vehicleService.setVehicles(vehicles, reminderCallback);
        }
    }

    @Override
    public final VehicleDeletedCallback createVinCallback() {
        return new VehicleDeletedCallback() {
            @Override
            public void onVehicleDeleted(final String vin) {
                //delete all local trips as well
                databaseService.clearTrips(vin);
                // Trips for the VIN are cleared before the claims are removed; the claim deletion
                // requires getCurrentUser to return a user, since its id is read without a null
                // check.
                final UserVO currentUser = userService.getCurrentUser();
                ownershipService.deleteAffinityClaims(currentUser.id, vin);
            }
        };
    }

    @Override
    public final VehicleCreatedCallback createReminderCallback() {
        return new VehicleCreatedCallback() {
            @Override
            public void onVehicleCreated(final String vin) {
                reminderService.createInitialReminders(vin);
            }
        };
    }

    /**
     * Invoked by RoboGuice's event manager for each ConnectionStateEvent; only a connected state
     * fires a SetupMarker on the global event manager.
     */
    public void handleVehicleMarkedAsDeletedEvent(@Observes final ConnectionStateEvent event) {
        new StringBuilder(getLogPrefix())
                .append("OnVehicleMarkedAsDeletedEvent# retrieved for vin=")
                .append(event.vin);
        if (event.connected) {
            eventManager.fire(new SetupMarker());
        }
    }

    public void handleVehicleCreatedEvent(@Observes final DiagnosisStepEvent event) {
        new StringBuilder(getLogPrefix())
                .append("OnVehicleCreatedEvent# retrieved for vin=")
                .append(event.name);
        // Only a step code of 0 fires a SetupMarker; any other code is ignored.
        if (event.code == 0) {
            eventManager.fire(new SetupMarker());
        }
    }

}
