/*
 * Shows the vehicle screen as a RecyclerView of header, diagnosis, parking and dealer items. Four
 * injected updaters feed that one adapter, and each takes setData first and then buildItems.
 * onViewCreated builds the adapter, the click handling and the listeners. onResume registers the
 * listeners and loads every section. onPause unregisters them, stops the refresh loop and stores
 * the active VIN, so the next resume can tell whether the vehicle changed. Parking data comes from
 * live diagnosis when the active vehicle is connected and from the car locator otherwise. A
 * RefreshRunnable loop keeps rebuilding it while diagnosis is not ready.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.diagnosis.VehicleStateUtils;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateChangedModel;
import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ValueUpdater;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

import roboguice.inject.InjectView;

public final class VehicleValuesFragment extends BaseFragment {

    @InjectView(R.id.content_list) private RecyclerView contentList;
    @Inject VehicleService vehicleService;
    @Inject private NavigationService navigationService;
    @Inject DiagnosisService diagnosisService;
    @Inject private CarlocatorService carLocatorService;
    @Inject private FuelModel diagnosisStateModel;
    @Inject private AppSettings appSettings;
    @Inject private ObdConnectionStateChangedModel obdConnectionStateModel;
    @Inject private IgnitionModel diagnosisDataModel;
    @Inject @Named("DiagnosisValueUpdater") private ValueUpdater diagnosisValueUpdater;
    @Inject @Named("DealerValueUpdater") private ValueUpdater dealerValueUpdater;
    /**
     * Package-private so RefreshRunnable can read it, and that class casts it to
     * ParkingValueUpdater to read diffTime.
     */
    @Inject @Named("ParkingValueUpdater") ValueUpdater parkingValueUpdater;
    @Inject @Named("HeaderValueUpdater") private ValueUpdater headerValueUpdater;
    private Observer diagnosisObserver;
    private Observer vehicleObserver;
    private Observer reserveObserver;
    /**
     * Stays null until onViewCreated, which is why RefreshRunnable checks it before rebuilding.
     */
    VehicleListAdapter adapter;
    /**
     * Written by updateHeader: the live connection state for a connected vehicle, and false for
     * any other vehicle.
     */
    private boolean headerConnected;
    /**
     * The value -1 tells the next RefreshRunnable run that the loop was just restarted.
     */
    long refreshDelay = -1;
    /**
     * Created with no Looper, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    final Handler handler = new Handler();
    /**
     * A single instance, so that removeCallbacks matches every earlier post of it.
     */
    Runnable refreshRunnable = new RefreshRunnable(this);
    private Listenable valueChangeListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list starts from vehicleService.getItems(), and a click looks up its item in
        // adapter.items by the clicked position.
        this.adapter = new VehicleListAdapter(vehicleService.getItems(), new DebouncedClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final VehicleValueVO vehicleValueVO = adapter.items.get(position);
                switch (vehicleValueVO.type) {
                    // A header click opens the navigation drawer with its toggle enabled. The
                    // listener added here disables the toggle again and removes itself the first
                    // time the drawer hides.
                    case HEADER:
                        ((NavigationView) getActivity()).setToggleEnabled(true);
                        ((NavigationView) getActivity()).showNavigation();
                        ((NavigationView) getActivity()).addListener(new NavigationListener() {
                            @Override
                            public void onVisible() {
                                // Not needed
                            }

                            @Override
                            public void onHidden() {
                                NavigationView activity = (NavigationView) getActivity();
                                // The activity can be gone by the time the drawer hides, so the
                                // listener checks for null first.
                                if (activity != null) {
                                    activity.setToggleEnabled(false);
                                    activity.removeListener(this);
                                }
                            }
                        });
                        break;
                    default:
                        // NOP items do not navigate. Only a diagnosis item flagged infoAction
                        // opens an info dialog, and any other NOP item ignores the click.
                        if (vehicleValueVO.action == NavigationService.Action.NOP) {
                            if (vehicleValueVO instanceof DiagnosisVehicleValueVO &&
                                    ((DiagnosisVehicleValueVO) vehicleValueVO).infoAction) {
                                InfoDialogs.showInfoDialog(getActivity(),
                                        ((DiagnosisVehicleValueVO) vehicleValueVO).titleResId,
                                        ((DiagnosisVehicleValueVO) vehicleValueVO).layoutResId);
                            }
                        } else {
                            ((NavigationView) getActivity()).getNavigationManager().navigateToAction(vehicleValueVO.action, null, true, true, true);
                        }
                        break;
                }
            }
        });
            // With no item animator, the frequent item rebuilds show without change animations.
            contentList.setItemAnimator(null);
            contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
            contentList.setAdapter(adapter);

            // Registered with the diagnosis state holder in onResume. Whenever its addListener is
            // invoked, it refreshes the diagnosis values on the main thread, but only for a
            // connected active vehicle with a live connection.
            valueChangeListener = new Listenable() {
                @Override
                public void addListener(Listener listener) {
                    if (diagnosisService.isConnectedVehicle(vehicleService.getActiveVehicle())
                            && diagnosisService.isConnected()) {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDiagnosis();
                            }
                        });
                    }
                }
            };
            // Runs on OBD connection changes. For a connected vehicle it refreshes the header and
            // the live parking data, stops the refresh loop once diagnosis is ready and restarts
            // it otherwise. Parking is then rebuilt for any vehicle.
            diagnosisObserver = new Observer() {
                @Override
                public void update(Observable observable, final Object o) {
                    UiThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (diagnosisService.isConnectedVehicle(vehicleService.getActiveVehicle())) {
                                updateHeader(false);
                                updateParkingLive();
                                if (diagnosisService.isDiagnosisReady()) {
                                    handler.removeCallbacks(refreshRunnable);
                                } else {
                                    restartRefresh();
                                }
                            }
                            updateParking();
                        }
                    });
                }
            };
            // Runs on ignition model changes and only rebuilds parking, switched to the main
            // thread because the callback can arrive on any thread.
            vehicleObserver = new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    UiThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateParking();
                        }
                    });
                }
            };
            // Runs on car locator changes and rebuilds parking the same way.
            reserveObserver = new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    UiThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateParking();
                        }
                    });
                }
            };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each registration here has a matching removal in onPause, so these callbacks only reach
        // the fragment while it is resumed.
        carLocatorService.registerObserver(reserveObserver);
        diagnosisService.getDiagnosisState().getStateHolder().addListener(valueChangeListener);
        obdConnectionStateModel.addObserver(diagnosisObserver);
        diagnosisDataModel.addObserver(vehicleObserver);

        final String vin = appSettings.getString2(R.string.prefkeyVehicleValuesVin, "");
        // True when there is no active vehicle or its VIN differs from the one stored at the last
        // pause, as on the first resume after switching vehicles.
        final boolean isDifferent = vehicleService.getActiveVehicle() == null ||
                !vin.equals(vehicleService.getActiveVehicle().vin);

        ((NavigationView) getActivity()).setToggleEnabled(false);
        getActivity().setTitle(R.string.navigationTitleVehicle);
        final VehicleVO vehicle = vehicleService.getActiveVehicle();
        if (vehicle != null) {
            adapter.updateHeader(new HeaderVehicleValueVO(vehicle.imagePath));
        }

        // For a vehicle that is not connected, the header is rebuilt only when isDifferent is
        // true; a connected vehicle's header is always rebuilt.
        updateHeader(isDifferent);

        // If a valid active vehicle is set
        if (vehicleService.getActiveVehicle() != null) {
            // Clear diagnosis value items if the vin has changed
            if (isDifferent) {
                // Passing a null result clears the diagnosis values left over from the previous
                // vehicle.
                diagnosisValueUpdater.setData(vehicleService.getDataIds(), null);
                diagnosisValueUpdater.buildItems(contentList.getAdapter());
            }

            // If it is a connected vehicle, show its live diagnosis values
            if (diagnosisService.isConnectedVehicle(vehicleService.getActiveVehicle())) {
                updateDiagnosis();
            }

            // Fire the task to load diagnosis data in background!
            final FetchDiagnosisDataTask task = new FetchDiagnosisDataTask(getActivity(), contentList.getAdapter());
            // Each resume starts a new single-thread executor that runs the fetch task off the
            // main thread.
            Executors.newSingleThreadExecutor().execute(task.future());
        }
        // Runs even when there is no active vehicle, and the car locator is then queried with a
        // null VIN.
        updateParking();

        final VehicleVO vehicle1 = vehicleService.getActiveVehicle();
        // The dealer name is shown only when the dealer exists and its name is not blank.
        if (vehicle1 != null && vehicle1.dealer != null
                && !CompareUtils.isBlank(vehicle1.dealer.name)) {
            dealerValueUpdater.setData(vehicle1.dealer.name);
        } else {
            // The name is wrapped in an array, so setData receives one null value instead of a
            // null array.
            dealerValueUpdater.setData(new Object[]{null});
        }
        dealerValueUpdater.buildItems(contentList.getAdapter());

        AnalyticsTracker.trackPage(getActivity(), "my_vehicle:overview");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering mirrors onResume. Removing the runnable stops the refresh loop, which
        // would otherwise keep reposting itself while the fragment is paused.
        carLocatorService.unregisterObserver(reserveObserver);
        diagnosisService.getDiagnosisState().getStateHolder().removeListener(valueChangeListener);
        obdConnectionStateModel.deleteObserver(diagnosisObserver);
        handler.removeCallbacks(refreshRunnable);
        diagnosisDataModel.deleteObserver(vehicleObserver);

        if (vehicleService.getActiveVehicle() != null) {
            // The saved VIN is what the next onResume compares against to compute isDifferent.
            appSettings.setText(R.string.prefkeyVehicleValuesVin, vehicleService.getActiveVehicle().vin);
        }
    }

    /**
     * Does nothing without an active vehicle. For a connected vehicle it shows the live connection
     * flag and the timestamp of the latest diagnosis result, or null when there is no result.
     * Other vehicles are shown as disconnected, and only when changed is true.
     */
    final void updateHeader(boolean changed) {
        final VehicleVO activeVehicle = vehicleService.getActiveVehicle();
        if (activeVehicle != null) {
            final String displayName = vehicleService.getActiveVehicle() != null ?
                    vehicleService.getActiveVehicle().getDisplayName() : null;
            if (diagnosisService.isConnectedVehicle(activeVehicle)) {
                headerConnected = diagnosisService.isConnected();
                final DiagnosisResult result = diagnosisService.getDiagnosisState().getStateHolder().getResult();
                final Date lastConnectionDate = result != null ? result.getTimestamp() : null;
                new StringBuilder().append("doHeaderUpdate# live vehicle, isConnected=").append(headerConnected).append(", lastConnectionDate=").append(lastConnectionDate).append(", displayName=").append(displayName);
                headerValueUpdater.setData(headerConnected, lastConnectionDate, displayName);
                headerValueUpdater.buildItems(contentList.getAdapter());
            } else {
                if (changed) {
                    headerValueUpdater.setData(false, null, displayName);
                    headerValueUpdater.buildItems(contentList.getAdapter());
                }
                headerConnected = false;
            }
        }
    }

    /**
     * Reads the latest diagnosis result and derives the fuel reserve flag from it, then rebuilds
     * the diagnosis items. It then refreshes parking from live data. adapter and
     * contentList.getAdapter() are the same object, set in onViewCreated.
     */
    final void updateDiagnosis() {
        final DiagnosisResult result = diagnosisService.getDiagnosisState().getStateHolder().getResult();
        final boolean isReserveOn = VehicleStateUtils.isFuelReserveActive(result);
        new StringBuilder().append("VehicleValuesFragment: doDiagnosisLiveUpdate# isReserveOn=").append(isReserveOn).append(", vehicleDiagnosisData=").append(result);
        diagnosisValueUpdater.setData(vehicleService.getDataIds(), result, isReserveOn);
        diagnosisValueUpdater.buildItems(contentList.getAdapter());
        updateParkingLive();
        parkingValueUpdater.buildItems(adapter);
    }

    /**
     * Uses live data only when diagnosis is connected and the active vehicle is a connected
     * vehicle. Otherwise it uses the first car locator POI for the VIN, with no result and both
     * flags false.
     */
    final void updateParking() {
        if (diagnosisService.isConnected() && diagnosisService.isConnectedVehicle(vehicleService.getActiveVehicle())) {
            updateParkingLive();
        } else { // No live data for the active vehicle, use the Carlocator data instead
            final String vin = vehicleService.getActiveVehicle() == null ? null : vehicleService.getActiveVehicle().vin;
            final PoiVO poi = carLocatorService.getFirstPoiForVin(vin);

            new StringBuilder().append("doParkingTileBackendUpdate# vin=").append(vin).append(", poi=").append(poi);
            parkingValueUpdater.setData(null, poi, false, false);
        }
        parkingValueUpdater.buildItems(contentList.getAdapter());
        // While diagnosis is not ready, every parking update restarts the refresh loop with its
        // one-second first delay.
        if (!diagnosisService.isDiagnosisReady()) {
            restartRefresh();
        }
    }

    /**
     * Only sets the parking data; each caller builds the items afterwards.
     */
    final void updateParkingLive() {
        final DiagnosisResult result = diagnosisService.getDiagnosisState().getStateHolder().getResult();
        // Ask Carlocator backend for Carlocator data
        final String vin = vehicleService.getActiveVehicle() == null ? null : vehicleService.getActiveVehicle().vin;

        final PoiVO poi = carLocatorService.getFirstPoiForVin(vin);
        final boolean connected = diagnosisService.isConnected();
        // liveVin is true only when the active VIN equals the VIN of the connected vehicle, and a
        // null active VIN always gives false.
        final boolean liveVin =  (vin != null && vin.equals(diagnosisService.getConnectedVin()));
        new StringBuilder().append("doParkingTileLiveUpdate# vin=").append(vin).append(", poi=").append(poi).append(", isConnected=").append(connected).append(", isLiveVin=").append(liveVin);
        parkingValueUpdater.setData(result, poi, connected, liveVin);
    }

    /**
     * Resetting the delay to -1 makes the next run schedule itself one second later. Removing
     * before posting with a zero delay leaves exactly one run queued.
     */
    final void restartRefresh() {
        refreshDelay = -1;
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 0);
    }

}
