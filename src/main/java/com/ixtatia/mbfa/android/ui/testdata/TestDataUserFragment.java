/*
 * Debug screen for user and vehicle actions: logout, sync request, the dealer mock switch and
 * removing the active vehicle. Views are inflated in onCreateView, bound by RoboGuice, and given
 * their listeners in onViewCreated after super. Removal runs on a RoboAsyncTask. It deregisters
 * the vehicle, rewrites the vehicle list without it and resets the language, then refreshes the
 * navigation header on the UI thread.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleCreatedCallback;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.mock.daimler.PreferredDealerMocks;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.navigation.NavigationManager;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import roboguice.event.EventManager;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Fragment with test actions for the user and the registered vehicles.
 *
 */
public class TestDataUserFragment extends TitledFragment {
    /**
     * Injected services shared by the click handlers; authService is a UserService.
     */
    @Inject VehicleService vehicleService;
    @Inject VehicleSyncCallbacks vehicleHandler;
    @Inject DiagnosisService diagnosisService;
    @Inject UserService authService;
    @Inject
    @Named("GlobalEventManager")
    private EventManager globalEventManager;

    /**
     * Bound from fragment_testdata_user, so these ids must exist in that layout.
     */
    @InjectView(R.id.button_logout) private Button logoutButton;
    @InjectView(R.id.button_sync) private Button syncButton;
    @InjectView(R.id.button_toogle_dealer_sync) private ToggleButton dealerSyncToggle;
    @InjectView(R.id.button_delete_vehicle) private Button deleteVehicleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testdata_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authService.logout();
                // Confirms with a success dialog that closes itself after 2000 ms.
                new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.SUCCESS, "Logout successful").showAutoDismiss(2000);
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the sync adapter for a sync, with the activity as context.
                SyncAdapter.requestSync(getActivity());
            }
        });

        // The toggle is inverted: checked means the dealer mocks are off. That static flag is
        // shared by all code that reads it.
        dealerSyncToggle.setChecked(!PreferredDealerMocks.enabled);
        dealerSyncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight to the static flag, so the change lasts for the process, not
                // just this screen.
                PreferredDealerMocks.enabled = !isChecked;
            }
        });

        deleteVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIN is read on the UI thread before the task starts, and that one value is
                // used for the whole background run.
                final String vin = vehicleService.getActiveVehicle().vin;

                // perform on background thread
                new RoboAsyncTask(getActivity()) {
                    @Override
                    public Object call() throws Exception {
                        // remove vehicle
                        diagnosisService.deregisterVehicle(vin);
                        // create list without that vehicle
                        List<VehicleVO> remaining = new ArrayList<>();
                        // Keeps every vehicle whose VIN differs, e.g. vehicles A and B with A
                        // active leave [B].
                        for (VehicleVO vehicle : vehicleService.getAllVehicles()) {
                            if (!vin.equals(vehicle.vin)) {
                                remaining.add(vehicle);
                            }
                        }
                        // set vehicles
                        VehicleCreatedCallback reminderCallback = vehicleHandler.createReminderCallback();
                        // Called before setVehicles; its return value is not kept.
                        vehicleHandler.createVinCallback();
                        // Replaces the stored list with the filtered one and passes the reminder
                        // callback made above.
                        vehicleService.setVehicles(remaining, reminderCallback);
                        // The language follows the first remaining vehicle's VIN, e.g. [B] uses
                        // B's VIN. An empty list passes null.
                        if (remaining.size() > 0) {
                            authService.setLanguage(remaining.get(0).vin);
                        } else {
                            authService.setLanguage(null);
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(Object result) throws Exception {
                        super.onSuccess((Void) result);
                        // The task can finish after the activity is gone, so UI work is skipped if
                        // it is null or destroyed.
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.SUCCESS, "Deregister vehicle successful!").showAutoDismiss(2000);
                            // The hosting activity must implement NavigationView, or this cast
                            // throws.
                            NavigationManager navigationManager = ((NavigationView)getActivity()).getNavigationManager();
                            navigationManager.reinjectMembers();
                            // The header is refreshed after reinjection, so it is drawn from the
                            // members as they stand after the list changed.
                            navigationManager.updateHeader();
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        // Any exception from the background work ends here and shows an error
                        // dialog for 2000 ms.
                        new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.ERROR, "Deregister vehicle failed!").showAutoDismiss(2000);
                    }
                }.execute();

            }
        });
    }

    @Override
    public final int getTitleResId() {
        // Fixed string resource id for this screen's title.
        return R.string.testTitleUser;
    }
}
