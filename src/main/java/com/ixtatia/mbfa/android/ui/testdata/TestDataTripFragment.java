/*
 * Builds a test screen whose buttons drive TripService against the active vehicle. The buttons
 * seed a logbook, refresh trips, fetch a trip page with user-entered trip and trackpoint counts,
 * send a stop-trip and mileage update, set the mileage, and delete every trip after a
 * confirmation. The three creation buttons and the delete run their service work in a
 * RoboAsyncTask. Each such task shows a progress dialog first, then reconfigures it into an
 * auto-dismissing success or error dialog from the task callbacks. The start and stop buttons call
 * the service directly in the click handler and assume an active vehicle. The creation tasks
 * instead pass an empty string when no vehicle is active.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.meldalio.connected.car.exception.DLResponse;
import com.google.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class TestDataTripFragment extends TitledFragment {

    @InjectView(R.id.button_create_trips)
    private Button createTripsButton;

    @InjectView(R.id.button_create_draw_line_trips)
    private Button createDrawLineTripsButton;

    @InjectView(R.id.button_create_custom_trip_data)
    private Button createCustomTripDataButton;

    @InjectView(R.id.edit_trip_count)
    EditText tripCountInput;

    @InjectView(R.id.edit_trackpoint_count)
    EditText trackpointCountInput;

    @InjectView(R.id.button_start_trip)
    private Button startTripButton;

    @InjectView(R.id.button_stop_trip)
    private Button stopTripButton;

    @InjectView(R.id.button_delete_trips)
    private Button deleteTripsButton;

    @Inject
    VehicleService vehicleService;

    @Inject
    TripService tripService;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testdata_trip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        createTripsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RoboAsyncTask<Void>(getActivity()) {
                    // Each task owns one dialog, created when the task object is built on click.
                    // The callbacks move that same dialog from progress to success or error rather
                    // than opening a second one.
                    final CustomDialog dialog = new CustomDialog(getActivity());

                    @Override
                    public Void call() throws Exception {
                        tripService.ensureLogbook(vehicleService.getActiveVehicle() == null ? "" : vehicleService.getActiveVehicle().vin);
                        return null;
                    }

                    @Override
                    protected void onSuccess(Void aVoid) throws Exception {
                        super.onSuccess(aVoid);
                        dialog.configureWithMessage(CustomDialog.State.SUCCESS, getString(R.string.testTripTextDialogCreateTripsSuccess)).showAutoDismiss(2000);
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        // Hides the soft keyboard, which may still be up from the count fields,
                        // before the progress dialog appears.
                        IntentUtils.hideKeyboard(getActivity());
                        dialog.configureWithMessage(CustomDialog.State.PROGRESS, getString(R.string.testTripTextDialogCreateTrips)).show();
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        // Any exception thrown from call() ends up here instead of onSuccess, so
                        // the progress dialog is turned into the error state.
                        super.onException(e);
                        dialog.configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogCreateTripsError)).showAutoDismiss(2000);
                    }
                }.execute();
            }
        });

        createDrawLineTripsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RoboAsyncTask<Void>(getActivity()) {
                    final CustomDialog dialog = new CustomDialog(getActivity());

                    @Override
                    public Void call() throws Exception {
                        // Same flow and dialog texts as the create-trips task, but it calls
                        // refreshTrips instead of ensureLogbook.
                        tripService.refreshTrips(vehicleService.getActiveVehicle() == null ? "" : vehicleService.getActiveVehicle().vin);
                        return null;
                    }

                    @Override
                    protected void onSuccess(Void aVoid) throws Exception {
                        super.onSuccess(aVoid);
                        dialog.configureWithMessage(CustomDialog.State.SUCCESS, getString(R.string.testTripTextDialogCreateTripsSuccess)).showAutoDismiss(2000);
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        IntentUtils.hideKeyboard(getActivity());
                        dialog.configureWithMessage(CustomDialog.State.PROGRESS, getString(R.string.testTripTextDialogCreateTrips)).show();
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        dialog.configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogCreateTripsError)).showAutoDismiss(2000);
                    }
                }.execute();
            }
        });

        createCustomTripDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new RoboAsyncTask<Void>(getActivity()) {
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    // These are fields rather than locals because call() fills them on the worker
                    // thread and onSuccess reads them for the success message. If call() throws
                    // first they stay null, but only onException runs then.
                    String tripCount;
                    String trackpointCount;

                    @Override
                    public Void call() throws Exception {
                        // A blank field fails the whole task, which routes to onException and the
                        // error dialog.
                        if (tripCountInput.getText().toString().isEmpty() || trackpointCountInput.getText().toString().isEmpty()) {
                            throw new IllegalArgumentException("Missing or incorrect trip creation values!");
                        }
                        // strip leading zeros from the entered counts
                        tripCount = tripCountInput.getText().toString().replaceAll("^0*","");
                        // The pattern removes only leading zeros. For example, "007" becomes "7",
                        // and an all-zero entry such as "000" becomes empty.
                        trackpointCount = trackpointCountInput.getText().toString().replaceAll("^0*","");
                        // An all-zero trip count leaves tripCount empty, so no fetch is made. The
                        // task still reports success, with an empty trip count in the message.
                        if (!tripCount.isEmpty()) {
                            int tripNumber = Integer.parseInt(tripCount);
                            // Defaults to zero trackpoints. For example, trips "12" and
                            // trackpoints "0" strip to "12" and "", so fetchTripPage receives 12
                            // and 0.
                            int trackpointNumber = 0;
                            if (!trackpointCount.isEmpty()) {
                                // Parses the raw text, not the stripped value. Integer.parseInt
                                // accepts leading zeros, so "05" still yields 5. Non-numeric text
                                // or a value beyond int range throws NumberFormatException, which
                                // leads to the error dialog.
                                trackpointNumber = Integer.parseInt(trackpointCountInput.getText().toString());
                            }
                            tripService.fetchTripPage(vehicleService.getActiveVehicle() == null ? "" : vehicleService.getActiveVehicle().vin, tripNumber, trackpointNumber);
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(Void aVoid) throws Exception {
                        super.onSuccess(aVoid);
                        // Fills the message with the stripped strings, so a trackpoint entry of
                        // "0" appears as empty here.
                        dialog.configureWithMessage(CustomDialog.State.SUCCESS, getString(R.string.testTripTextDialogCreateTripsSuccessParams, tripCount, trackpointCount)).showAutoDismiss(2000);
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        IntentUtils.hideKeyboard(getActivity());
                        dialog.configureWithMessage(CustomDialog.State.PROGRESS, getString(R.string.testTripTextDialogCreateTrips)).show();
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        dialog.configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogCreateTripsError)).showAutoDismiss(2000);
                    }
                }.execute();
            }
        });

        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends stopTrip for the active vehicle directly in the click handler. Only a
                // SUCCESS response goes on to updateMileage with a fixed value.
                DLResponse response = tripService.stopTrip(vehicleService.getActiveVehicle().vin);
                if (response == DLResponse.SUCCESS) {
                    DLResponse mileageResposne = tripService.updateMileage(vehicleService.getActiveVehicle().vin, 10101.1);
                    // The success dialog is shown whatever the mileage result is. A failed mileage
                    // update opens a second, error dialog that carries that response.
                    new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.SUCCESS, getString(R.string.testTripTextDialogStartTrip)).showAutoDismiss(2000);
                    if (mileageResposne != DLResponse.SUCCESS) {
                        new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogStartTripError, mileageResposne)).showAutoDismiss(2000);
                    }
                } else {
                    // The failing DLResponse is passed as a format argument into the error
                    // message.
                    new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogStartTripError, response)).showAutoDismiss(2000);
                }
            }
        });

        stopTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed mileage value with no dialog and no check of the result.
                tripService.setMileage(vehicleService.getActiveVehicle().vin, 10111.0);
            }
        });
        deleteTripsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This confirmation dialog only starts the delete task from onConfirmed, so
                // nothing is deleted unless the user confirms.
                CustomDialog dialog = new CustomDialog(getActivity());
                dialog.listener = new DialogCallback() {
                    @Override
                    public void onConfirmed() {
                        new RoboAsyncTask<Void>(getActivity()) {
                            // This dialog shadows the confirmation dialog inside the task and is
                            // the one that shows progress and the outcome.
                            final CustomDialog dialog = new CustomDialog(getActivity());

                            @Override
                            public Void call() throws Exception {
                                String vin = vehicleService.getActiveVehicle().vin;
                                // Deletes trips one call at a time. An exception stops the loop,
                                // leaving any trips already deleted gone and routing to
                                // onException.
                                for (TripVO tripVO : tripService.getAllTrips(vin)) {
                                    tripService.deleteTrip(vin, tripVO.tripId);
                                }
                                return null;
                            }

                            @Override
                            protected void onSuccess(Void aVoid) throws Exception {
                                super.onSuccess(aVoid);
                                // Dismisses the progress state, then reconfigures and shows the
                                // same dialog object in its final state.
                                dialog.dismiss();
                                dialog.configureWithMessage(CustomDialog.State.SUCCESS, getString(R.string.testTripTextDialogTripsDeleted)).showAutoDismiss(2000);
                            }

                            @Override
                            protected void onPreExecute() throws Exception {
                                super.onPreExecute();
                                dialog.configureWithMessage(CustomDialog.State.PROGRESS, getString(R.string.testTripTextDialogDeleteTripsProgress)).show();
                            }

                            @Override
                            protected void onException(Exception e) throws RuntimeException {
                                super.onException(e);
                                dialog.dismiss();
                                // Uses show instead of showAutoDismiss, so this error dialog is
                                // not closed by a timer here.
                                dialog.configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testTripTextDialogTripsDeleteError)).show();
                            }
                        }.execute();
                    }
                };
                // The listener is assigned before show, so a confirmation reaches onConfirmed.
                dialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.testDeleteTrip);
                dialog.show();
            }
        });
    }

    @Override
    public final int getTitleResId() {
        return R.string.testTitleTrip;
    }

}
