/*
 * Creates a car locator POI for a given VIN in the background and then tries to fill in its
 * position and address without any UI. call() stores a POI that has only a date and a vehicle id.
 * If location settings, the localization preference and fine-location permission allow it, call()
 * then connects a Google API client. onConnected uses the last known location when it is accurate
 * enough; otherwise it asks for high-accuracy updates and schedules LocationTimeoutRunnable, which
 * falls back to the best rejected fix. updatePoiLocation writes the coordinates and starts
 * UpdatePoiAddressTask for the address, and the optional PoiCreationCallback is told of success or
 * failure.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.location.ApiClientHelper;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

/**
 * Retrieve current location and create a new {@link PoiVO} into the database.
 */
public final class CreatePoiNoUiTask extends RoboAsyncTask implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {

    /**
     * Log identifier.
     */
    static String LOG_TAG = "CreatePoiNoUiTask: ";

    /** Car locator service layer. */
    @Inject
    private CarlocatorService carlocatorService;

    /** Vehicle related service layer. */
    @Inject
    private VehicleService vehicleService;

    /** Application settings. */
    @Inject
    private AppSettings appSettings;

    /** {@link EventCodeModel} Service */
    @Inject
    private EventCodeModel eventService;

    /** Current context ref. */
    private Context context;

    /** Google API client if no current location available. */
    GoogleApiClient googleApiClient;

    /**
     * Location listener invalidates the read location, cancels updates and proceeds with {@link #lessAccurateLocation}.
     */
    private ScheduledFuture<?> timeoutFuture;

    /** Receiver callback. */
    private PoiCreationCallback callback;

    /** Last <strong>non valid</strong> location request. Is used when a {@link #timeoutFuture} runnable gets triggered. */
    Location lessAccurateLocation;

    /** Default connection timeout in milliseconds. */
    private int connectionTimeoutMs = 5 * 1000;


    /** Created Poi id. */
    private long poiId;

    /** VIN to be used with new poi. */
    private final String vin;

    @Override
    public Object call() throws Exception {

        // The vehicle is looked up by the VIN passed to the constructor, not taken from the active
        // vehicle.
        final VehicleVO activeVehicle = vehicleService.getVehicleByVin(vin);

        if (activeVehicle == null) {
            new StringBuilder().append(LOG_TAG).append("call# vehicle=null. skip!");
            IllegalArgumentException illarg = new IllegalArgumentException("no vehicle found!");
            notifyFailure();
        } else {

            // One POI per VIN: if one exists, the task ends with a failure callback and creates
            // nothing.
            PoiVO poi = carlocatorService.getFirstPoiForVin(vin);
            if (poi != null) {
                new StringBuilder().append(LOG_TAG).append("call# poi for live vin exists. skip!.");
                IllegalArgumentException illarg = new IllegalArgumentException("poi already exists!");
                notifyFailure();
            } else {

                new StringBuilder().append(LOG_TAG).append("call# create poi for live vin=").append(vin);
                // as the VIN can be scanned properly by VVA, create a new PoiModel:
                long vid = activeVehicle.id;
                poi = new PoiVO(Calendar.getInstance().getTime(), vid);
                // The returned id is kept so that later location and address updates change this
                // POI.
                poiId = carlocatorService.addPoi(poi);

                // refresh events:
                eventService.updateFromEvent(EventConfiguration.AppEvent.POI_CREATED_AUTOMATICALLY);

                // The POI already exists at this point. Each check only decides whether to locate
                // it, and a failure here leaves it stored without coordinates.
                if (!IntentUtils.isLocationEnabled(context)) {
                    new StringBuilder().append(LOG_TAG).append("call# location settings are disabled. skip locating!");
                    IllegalArgumentException illarg = new IllegalArgumentException("os location settings are disabled!");
                    notifyFailure();
                } else if (!appSettings.isCarlocatorLocalizationEnabled()) {
                    new StringBuilder().append(LOG_TAG).append("call# tracking behaviour is disabled. skip locating!");
                    IllegalArgumentException illarg = new IllegalArgumentException("tracking behaviour is disabled!");
                    notifyFailure();
                } else if(!PermissionUtils.hasPermission(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)){
                    new StringBuilder().append(LOG_TAG).append("call# required permissions are not set. skip locating!");
                    IllegalArgumentException illarg = new IllegalArgumentException("required permissions are not set!");
                    notifyFailure();
                } else {
                    new StringBuilder().append(LOG_TAG).append("call# start retrieve new location...");
                    // Returns right after starting the connection; the rest of the work goes on in
                    // the connection and location callbacks.
                    connectGoogleApi();
                }

            }
        }

        // Results reach the caller through the callback, not through the task result.
        return null;
    }

    public CreatePoiNoUiTask(final Context context, final String vin) {
        super(context);

        this.context = context;

        // define connectionTimeoutMs:
        this.connectionTimeoutMs = 5 * 1000;
        this.vin = vin;
    }

    /**
     * Also registers a callback. With the two-argument constructor the callback is null, and
     * notifySuccess and notifyFailure send nothing.
     */
    public CreatePoiNoUiTask(final Context context, final String vin, final PoiCreationCallback callback) {
        this(context, vin);
        this.callback= callback;
    }

    /**
     * Build and connect {@link GoogleApiClient}.
     */
    private synchronized void connectGoogleApi() {
        new StringBuilder().append(LOG_TAG).append("start# build and connect GoogleApiClient.");
        // This task itself receives the connection events, the failure events and, later, the
        // location updates.
        googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        ApiClientHelper.connect(googleApiClient);
        ApiClientHelper.connectWithTimeout(googleApiClient, connectionTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onConnected(final Bundle bundle) {
        try {
            new StringBuilder().append(LOG_TAG)
                    .append("onConnected# GoogleApiClient connection successful. Check last location.");

            // Can throw SecurityException if the permission was taken away after the check in
            // call(); the catch below handles it by disconnecting.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            int minAccuracy = getIntegerResource(R.integer.locReqAccuracyPoi);

            // An accurate cached fix finishes the work at once, without asking for updates.
            if (LocationUtils.isAccurateLocation(location, minAccuracy)) {
                new StringBuilder().append(LOG_TAG).append("onConnected# GoogleApiClient last location=").append(location)
                        .append(" is valid, use it. (<= minAccuracy=").append(minAccuracy).append(")!");
                updatePoiLocation(location);
                notifySuccess();
            } else {
                new StringBuilder().append(LOG_TAG)
                        .append("onConnected# GoogleApiClient last location is invalid. Request update.");
                // location is not available or to low accuracy, request update:
                LocationRequest locationRequest = LocationRequest.create();
                // High accuracy, with interval values read from resources. Updates arrive in
                // onLocationChanged.
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(getIntegerResource(R.integer.locReqIntervalInMs));
                locationRequest.setFastestInterval(getIntegerResource(R.integer.locReqFastestIntervalInMs));

                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                // Starts a one-thread scheduler whose runnable ends the wait once the timeout from
                // resources passes. onLocationChanged cancels it if a fix is accepted first.
                timeoutFuture = Executors.newScheduledThreadPool(1).schedule(new LocationTimeoutRunnable(this),
                        getIntegerResource(R.integer.locReqTimeoutPoiInMs), TimeUnit.MILLISECONDS);
            }

        } catch (SecurityException se2) {
            new StringBuilder().append(LOG_TAG)
                    .append("onConnected# caught exception, permissions maybe revoked. disconnect the client.");
            // make sure - revoke the client:
            ApiClientHelper.disconnect(googleApiClient);
        }
    }

    /**
     * Update PoiModels with the latest found location.
     *
     * @param location the location with found longitude and latitude coordinates.
     */
    void updatePoiLocation(final Location location) {
        // Coordinates are written only for a location that LocationUtils accepts, and only while
        // the POI still exists, since it may have been deleted in the meantime.
        if (!LocationUtils.isInvalidLocation(location)) {

            new StringBuilder().append(LOG_TAG).append("updatePOILocation# with location(latitude=")
                    .append(location.getLatitude()).append(", longitude=").append(location.getLongitude()).append(")");

            final PoiVO poi = carlocatorService.getPoi(poiId);

            if (poi != null) {
                carlocatorService.updatePoiPosition(poiId, location.getLatitude(), location.getLongitude());
            } else {
                new StringBuilder().append(LOG_TAG).append("updatePOILocation# poi with id=").append(poiId)
                        .append(" does not exist anymore. no location update.");
            }
        }

        // use the lat/long values from location to retrieve the address asynchronously:
        if (!LocationUtils.isInvalidLocation(location)) {
            new StringBuilder().append(LOG_TAG).append("updatePOIAddress# start PoiUpdateAddressTask");
            // try to update the address information: (does the try/catch itself)
            UpdatePoiAddressTask task = new UpdatePoiAddressTask(getContext(), poiId, location);
            // The address lookup runs as its own task keyed by poiId, so it updates the stored POI
            // even after this task has finished.
            task.execute();
        }
    }

    /**
     * Retrieve integer value from app resources.
     *
     * @param resId a needed resource id.
     * @return the resource value.
     */
    private int getIntegerResource(@IntegerRes int resId) {
        return context.getResources().getInteger(resId);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        new StringBuilder().append(LOG_TAG).append("onConnectionSuspended# GoogleApiClient connection suspended with cause=")
                .append(cause).append(": Create POI without location.");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        new StringBuilder().append(LOG_TAG)
                .append("onConnectionFailed# GoogleApiClient connection failed: Create POI without location.");
        // The client is disconnected here and no location is recorded, so the POI stays without
        // coordinates.
        ApiClientHelper.disconnect(googleApiClient);
    }

    /**
     * Send success call when POI is created.
     */
    final void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Send failure call when POI was not created.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);
        new StringBuilder().append(LOG_TAG).append("onException# caught exception!");
        // Any exception thrown out of call() is reported to the callback as a failure.
        notifyFailure();
    }

    @Override
    public void onLocationChanged(final Location location) {
        new StringBuilder().append(LOG_TAG).append("onLocationChanged# got new location=").append(location);

        int minAccuracy = getIntegerResource(R.integer.locReqAccuracyRefuel);
        float accuracy = location.getAccuracy();

        // Example: with a limit of 50, a fix reporting 30 is accepted and ends the updates. One
        // reporting 80 is rejected and can only be kept as a fallback.
        if (accuracy <= minAccuracy) {
            new StringBuilder().append(LOG_TAG).append("onLocationChanged# Accuracy accepted (accuracy=").append(accuracy)
                    .append("<= minAccuracy=").append(minAccuracy).append(")! Use location and stop updates!");

            if (timeoutFuture != null) {
                // Cancels the pending timeout so LocationTimeoutRunnable does not also update the
                // POI and send a second success.
                timeoutFuture.cancel(true);
            }

            updatePoiLocation(location);

            // stop sending GPS updates after we got an accurate one:
            if (googleApiClient.isConnected()) {
                // Updates are removed before disconnecting so that no more fixes arrive.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                ApiClientHelper.disconnect(googleApiClient);
            }
            notifySuccess();
        } else {
            new StringBuilder().append(LOG_TAG).append("onLocationChanged# Accuracy rejected! (accuracy=").append(accuracy)
                    .append("> minAccuracy=").append(minAccuracy).append(")!");

            // Keeps the rejected fix with the smallest accuracy value. For example, 120 then 80
            // keeps 80, and a later 100 does not replace it.
            if (lessAccurateLocation == null || accuracy < lessAccurateLocation.getAccuracy()) {
                new StringBuilder().append(LOG_TAG).append("onLocationChanged# mark location (accuracy=").append(accuracy)
                        .append(" < lessAccurateLocation=")
                        .append(lessAccurateLocation != null ? (Object) Float.valueOf(lessAccurateLocation.getAccuracy())
                                : "no previous location")
                        .append(")");

                lessAccurateLocation = location;
            }
        }
    }
}
