/*
 * Records a refuel for the vehicle with the given VIN and then tries to attach a location to it.
 * call() runs in the background, stores the refuel with its absolute amount and current mileage,
 * and keeps the new row id in refuelId, which every later location write uses. The location comes
 * from the latest trip when its arrival mileage matches. Otherwise it is requested through a
 * GoogleApiClient whose callbacks (onConnected, onLocationChanged and a scheduled timeout) finish
 * the work after call() has returned. A fix within the configured accuracy is used at once;
 * otherwise the best rejected fix is used when the timeout fires.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.diagnosis.MileageUtils;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.domain.trip.GeoLocationVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.location.ApiClientHelper;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

public final class CreateRefuelTask extends RoboAsyncTask<Object>
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    @Inject private RefuelService refuelService;

    @Inject private VehicleService vehicleService;

    @Inject private DiagnosisService diagnosisService;

    @Inject private TripService tripService;

    @Inject private AppSettings appSettings;

    /**
     * Connection timeout in milliseconds, handed to ApiClientHelper.connectWithTimeout; the
     * constructor sets it to 5000 again.
     */
    private int timeoutMillis = 5000;
    
    /**
     * Set only when onConnected falls back to live updates; onLocationChanged cancels it once an
     * accurate fix arrives, so the timeout does not write a second location.
     */
    private ScheduledFuture<?> timeoutFuture;

    private final String vin;

    private final Date date;

    private final double amount;

    /**
     * Row id returned by insertRefuel in call(); the callbacks that run after call() write
     * location and address to this row, so the insert must happen before connecting.
     */
    private long refuelId;

    GoogleApiClient apiClient;

    /**
     * Fix with the smallest accuracy radius among those rejected so far; it stays null if none
     * arrived, and it is what the timeout passes to updateRefuelLocation.
     */
    Location lessAccurateLocation;
    
    private Context context;

    @Override
    public Object call() throws Exception {
        // An unknown VIN ends the task with null, and nothing is inserted or shown.
        final VehicleVO vehicle = this.vehicleService.getVehicleByVin(this.vin);
        if (vehicle == null) {
            return null;
        }

        final RefuelVO refuelVO = new RefuelVO(vehicle.id, this.date, this.appSettings.getCurrency());
        // The stored amount is never negative, e.g. an amount of -42.5 is saved as 42.5.
        refuelVO.fuelAmount = Math.abs(this.amount);
        new StringBuilder("CreateRefuelTask: call# refuel amount=").append(this.amount);
        final double currentMileage;
        final MeasuredItem currentMeasurement = MileageUtils.getMileageItem(this.diagnosisService);
        // -1.0 marks an unknown mileage when there is no measurement or it has no value.
        if (currentMeasurement == null || currentMeasurement.getValue() == null) {
            currentMileage = -1.0;
        } else {
            currentMileage = MileageUtils.getMileage(currentMeasurement);
        }
        refuelVO.mileage = currentMileage;
        this.refuelId = this.refuelService.insertRefuel(refuelVO);

        // Check if GPS is enabled, if the user has turned on the "location tracking", if the location permission has been granted.
        // The device location will be saved in "onLocationChanged" for the newest refuel.
        if (!IntentUtils.isLocationEnabled(this.context)) {
            // GPS is disabled, only show the notification.
            this.refuelService.showRefuelNotification(refuelVO);
        } else if (!this.appSettings.isRefuelLocalizationEnabled()) {
            // the user has disabled location tracking, only show the notification.
            this.refuelService.showRefuelNotification(refuelVO);
        } else if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // the user has not granted the permission to access location, only show the notification.
            this.refuelService.showRefuelNotification(refuelVO);
        } else {
            // Now we are ready to start to get the device location.
            // optimization: Reuse location from available trip (it is the latest trip with about the same current km reading).
            final TripVO latestTrip = this.tripService.getLatestTrip(this.vin);
            new StringBuilder("CreateRefuelTask: call# tracking is enabled! current mileage=").append(currentMileage)
                .append(", last trip=").append(latestTrip);

            // The trip is reused only if its arrival mileage is within 1 of the current mileage
            // and its arrival point is not exactly 0,0; e.g. current 12345.0 and arrival 12344.4
            // differ by 0.6 and match. With an unknown mileage of -1.0, only a trip arriving
            // between -2 and 0 could match.
            if (latestTrip != null && (Math.abs(latestTrip.arrivalMileage - currentMileage) <= 1)
                && latestTrip.arrivalLocation != null
                && (latestTrip.arrivalLocation.getLatitude().doubleValue() != 0.0
                    || latestTrip.arrivalLocation.getLongitude().doubleValue() != 0.0)) {
                GeoLocationVO geoLocation = latestTrip.arrivalLocation;
                this.refuelService.updateLocation(this.refuelId, geoLocation.latitude, geoLocation.longitude);
                // If street and city is not available, we try to get some address to display.
                if (CompareUtils.isBlank(geoLocation.locality) && CompareUtils.isBlank(geoLocation.street)) {
                    // No notification is shown from this branch.
                    new UpdateRefuelAddressTask(getContext(), this.refuelId, geoLocation.latitude, geoLocation.longitude)
                        .execute();
                } else {
                    // The trip already carries street or city, so they are copied without a lookup
                    // and the notification follows.
                    this.refuelService.updateAddress(this.refuelId, geoLocation.street, geoLocation.locality);
                    this.refuelService.showRefuelNotification(refuelVO);
                }
            } else {
                // Start using the GoogleApiClient interface to request location updates.
                connectGoogleApi();
            }
        }
        // Returned as soon as the refuel is stored; on the Google API path the location and
        // address arrive later through callbacks, and call() shows no notification on that path.
        return refuelVO;
    }

    public CreateRefuelTask(Context context, String vin, Date date, double amount) {
        super(context);
        this.context = context;
        this.timeoutMillis = 5000;
        this.vin = vin;
        this.date = date;
        this.amount = amount;
    }

    /**
     * Builds the GoogleApi client and connects it with a timeout.
     */
    private synchronized void connectGoogleApi() {
        // Registers this task for connection, failure and location callbacks, so onConnected,
        // onConnectionFailed and onLocationChanged all run on this object and share its fields.
        this.apiClient = new GoogleApiClient.Builder(this.context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
        ApiClientHelper.connect(this.apiClient);
        ApiClientHelper.connectWithTimeout(this.apiClient, this.timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // A SecurityException from these location calls is caught below and only disconnects
            // the client.
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            
            int maxAccuracy = getIntegerRes(R.integer.locReqAccuracyRefuel);
            // A cached fix that passes the locReqAccuracyRefuel limit is used directly and no
            // updates are requested, so neither the timeout nor lessAccurateLocation is involved.
            if (LocationUtils.isAccurateLocation(lastLocation, maxAccuracy)) {
                new StringBuilder("CreateRefuelTask: onConnected# GoogleApiClient last location=").append(lastLocation)
                    .append(" is valid, use it. (<= minAccuracy=").append(maxAccuracy).append(")!");
                // Use the last known location
                updateRefuelLocation(lastLocation);
            } else {
                // High-accuracy updates at the configured interval and fastest interval go to
                // onLocationChanged until an accurate fix or the timeout stops them.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(getIntegerRes(R.integer.locReqIntervalInMs));
                locationRequest.setFastestInterval(getIntegerRes(R.integer.locReqFastestIntervalInMs));
                
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                
                // A one-thread scheduler runs the fallback on its own thread after
                // locReqTimeoutRefuelInMs; it reads lessAccurateLocation, which may still be null,
                // and then the address task gets no location.
                timeoutFuture = Executors.newScheduledThreadPool(1).schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Updates are removed and the client is disconnected before saving, so no
                        // later fix arrives after the fallback has been written.
                        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, CreateRefuelTask.this);
                        ApiClientHelper.disconnect(apiClient);
                        
                        new StringBuilder("CreateRefuelTask: onConnected.run# no valid location found, use lastNonValidLocation=")
                            .append(lessAccurateLocation);
                        // Take the most accurate location received during the location lookout.
                        updateRefuelLocation(lessAccurateLocation);
                    }
                }, getIntegerRes(R.integer.locReqTimeoutRefuelInMs), TimeUnit.MILLISECONDS);
            }
        } catch (SecurityException exception) {
            // With no permission, nothing is saved and the refuel keeps no location from this
            // attempt.
            ApiClientHelper.disconnect(this.apiClient);
        }
    }
    
    /**
     * All limits, intervals and the timeout used here are read from integer resources through the
     * stored context.
     */
    private int getIntegerRes(@IntegerRes int resId) {
    	return this.context.getResources().getInteger(resId);
    }

    @Override
    public void onConnectionSuspended(int i) {
        new StringBuilder("CreateRefuelTask: onConnectionSuspended# cause=").append(i)
            .append(": Refuel without location.");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        new StringBuilder("CreateRefuelTask: onConnectionFailed# connection result=").append(connectionResult);
        // A failed connection only disconnects; no location or address task is started, so the
        // refuel stays without a location.
        ApiClientHelper.disconnect(this.apiClient);
    }

    /**
     * Updates the location (if not {@code null} or zero) of the current refuel entry.
     * 
     * @param lastLocation - the location to set (can be {@code null}).
     */
    private void updateRefuelLocation(Location lastLocation) {
        if (!LocationUtils.isInvalidLocation(lastLocation)) {
            new StringBuilder("CreateRefuelTask: updateRefuelLocation# location=").append(lastLocation);
            // Only latitude and longitude are written here; street and city are left to
            // UpdateRefuelAddressTask.
            this.refuelService.updateLocation(this.refuelId, lastLocation.getLatitude(),
                lastLocation.getLongitude());
        }
        // Try to lookup the address for the location (in any case, even on zero/null location).
        new UpdateRefuelAddressTask(getContext(), this.refuelId, lastLocation).execute();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }

    @Override
    public void onLocationChanged(Location location) {
        new StringBuilder("CreateRefuelTask: onLocationChanged# got new location=").append(location);
        int minAccuracy = getIntegerRes(R.integer.locReqAccuracyRefuel);
        float newAccuracy = location.getAccuracy();
        // Location accuracy is a radius in metres, so smaller is better, and a value equal to the
        // limit is accepted.
        if (newAccuracy <= minAccuracy) {
            new StringBuilder("CreateRefuelTask: onLocationChanged# Accuracy accepted (accuracy=").append(newAccuracy)
                .append("<= minAccuracy=").append(minAccuracy).append(")! Use location and stop updates!");
            // got a valid location, stop timeout task now
            if (this.timeoutFuture != null) {
                // Cancelling first keeps the timeout from later saving lessAccurateLocation over
                // this accepted fix.
                this.timeoutFuture.cancel(true);
            }
            updateRefuelLocation(location);
            // The isConnected check keeps removal and disconnect from running on a client that is
            // no longer connected.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                ApiClientHelper.disconnect(apiClient);
            }
        } else {
            new StringBuilder("CreateRefuelTask: onLocationChanged# Accuracy rejected! (accuracy=").append(newAccuracy)
                .append("> minAccuracy=").append(minAccuracy).append(")!");
            // Mark this location as "less accurate" as it might be used if the location update timed out.
            if (lessAccurateLocation == null || newAccuracy < lessAccurateLocation.getAccuracy()) {
                new StringBuilder("CreateRefuelTask: onLocationChanged# mark location (accuracy=").append(newAccuracy)
                    .append(" < lessAccurateLocation=")
                    .append(lessAccurateLocation != null ? (Object) Float.valueOf(lessAccurateLocation.getAccuracy()) : "no previous location")
                    .append(")");
                // Keeps the fix with the smaller radius: with a limit of 50, a 120 fix is stored,
                // an 80 fix replaces it, and a 90 fix then leaves it in place.
                lessAccurateLocation = location;
            }
        }
    }
}
