/*
 * Test page with two buttons for the car locator's points of interest. One creates a POI for the
 * active vehicle in the background; the other removes every stored POI and announces the removal
 * as an app event. Each action reports its outcome in a short dialog that dismisses itself after
 * 2000.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.ui.carlocator.CreatePoiNoUiTask;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TestCarlocatorFragment extends TitledFragment
{
    @Inject
    CarlocatorService carLocatorService;

    @Inject
    VehicleService vehicleService;

    @Inject
    EventCodeModel eventPublisher;

    @InjectView(R.id.button_create_poi)
    private Button createPoiButton;
    @InjectView(R.id.button_delete_pois)
    private Button deletePoisButton;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_testdata_carlocator, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        createPoiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The active VIN is null when no vehicle is active. That case and an already
                // tracked vehicle both lead to the error dialog, so a POI is requested only for an
                // untracked vehicle.
                String activeVIN = vehicleService.getActiveVehicle() != null ? vehicleService.getActiveVehicle().vin : null;

                if (activeVIN == null || carLocatorService.isVehicleTracked(activeVIN))
                {
                    final CustomDialog alerter = new CustomDialog(getActivity());
                    alerter.configureWithMessage(CustomDialog.State.ERROR, "POI creation failed!").showAutoDismiss(2000);
                }
                else
                {
                    // The task gets the application context rather than the activity. The success
                    // dialog is shown right after execute, before the task has finished, so it
                    // confirms only that the task was started.
                    CreatePoiNoUiTask task = new CreatePoiNoUiTask(getActivity().getApplicationContext(), activeVIN);
                    task.execute();
                    final CustomDialog alerter = new CustomDialog(getActivity());
                    alerter.configureWithMessage(CustomDialog.State.SUCCESS, "Poi created!").showAutoDismiss(2000);
                }
            }
        });

        deletePoisButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // POIs are cleared first, then POI_DELETED is published through the event model,
                // so listeners see the event after the data is already gone.
                carLocatorService.clearAllPois();
                eventPublisher.updateFromEvent(EventConfiguration.AppEvent.POI_DELETED);
                final CustomDialog alerter = new CustomDialog(getActivity());
                alerter.configureWithMessage(CustomDialog.State.SUCCESS, "All Poi's deleted!")
                        .showAutoDismiss(2000);
            }
        });
    }

    @Override
    public final int getTitleResId()
    {
        // Title resource the test screen shows for this page.
        return R.string.testTitleCarlocator;
    }
}
