/*
 * Gives a fragment a fused-location client whose lifetime follows the fragment. onCreate builds
 * the client only when Play services report success and starts the fine-location permission
 * request. onResume and a granted permission result connect it, and onPause removes updates and
 * disconnects. Once connected, onConnected may start periodic updates, keeps the last known fix
 * only if it is under a minute old, and notifies locationCallback; onLocationChanged stores each
 * non-null fix and notifies again. locationEnabled is read in onCreate and onResume,
 * locationUpdatesEnabled only in onConnected.
 */
package com.ixtatia.mbfa.android.ui.common.location;

import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.GregorianCalendar;

/**
 *
 * Fragment base class which provides location capabilities (location updates).
 * The latest location is available in the field location.
 * Subclasses of LocationFragment can change locationEnabled and locationUpdatesEnabled to change the behavior of LocationFragment.
 */
public class LocationFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    /**
     * Stays null when location is disabled or Play services are unavailable; ApiClientHelper skips
     * a null client.
     */
    private GoogleApiClient apiClient;

    /**
     * Only read in onConnected, so changing it after the client has connected takes effect on the
     * next connection.
     */
    public boolean locationUpdatesEnabled;
    public boolean locationEnabled = true;

    /**
     * Latest accepted fix; it stays null until a fresh one arrives and is not cleared on pause.
     */
    public Location location;

    public LocationCallback locationCallback;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (locationEnabled)
        {
            Activity activity = getActivity();

            // is play-services-compatible device?
            int isPlayStoreAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (isPlayStoreAvailable == ConnectionResult.SUCCESS)
            {
                // create api client
                this.apiClient = new GoogleApiClient
                        .Builder(getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .build();
            }
            // Starts the fine-location permission request; the return value is unused, and
            // connecting is left to onResume or onRequestPermissionsResult.
            showLoading();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Without the permission the client is not connected here, so the permission result
        // handler has to connect it.
        if (locationEnabled && PermissionUtils.hasPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}))
        {
            ApiClientHelper.connect(apiClient);
        }


    }

    /**
     *
     * @return true if need to request permission first using Activity.requestPermissions
     */
    private boolean showLoading()
    {
        // Request code 2346 must match the case handled in onRequestPermissionsResult.
        return !PermissionUtils.requestPermissionsFromFragment(this,
                2346,
                "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // stop location updates
        if (apiClient != null && apiClient.isConnected())
        {
            // Updates are removed while the client is still connected, which is why this comes
            // before the disconnect.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }

        // stop connection
        ApiClientHelper.disconnect(apiClient);
    }


    // --------------------------------------------- PERMISSIONS ---------------------------------------------\\

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            // request code used for the fine location permission in showLoading()
            case 2346:
                // Starts false for an empty grantResults array, so an empty result never connects;
                // any single denial also blocks connecting.
                boolean isPermissionGiven = grantResults.length > 0;
                for (int grantResult : grantResults)
                {
                    if (grantResult == PackageManager.PERMISSION_DENIED)
                    {
                        isPermissionGiven = false;
                        break;
                    }
                }
                if (isPermissionGiven)
                {
                    ApiClientHelper.connect(apiClient);
                }

                break;
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        if (connectionResult.hasResolution())
        {
            try
            {
                // Launches the resolution that Play services offer for this failure; request code
                // 1 identifies it in the activity result.
                connectionResult.startResolutionForResult(getActivity(), 1);
            }
            catch (IntentSender.SendIntentException e)
            {
                // An error occurred when trying to start the resolution activity! Nothing else to do here!
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        try
        {
            // Returns without reading location when the client is missing or not connected.
            if (apiClient == null || !apiClient.isConnected())
            {
                return;
            }

            if (locationUpdatesEnabled && apiClient != null && apiClient.isConnected())
            {
                // Asks for high-accuracy updates every 5000 ms, that is every five seconds.
                LocationRequest request = LocationRequest.create()
                        .setInterval(5000)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
            }

            // Check if last location set from location manger is up to date.
            Location fusedLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // Example: with a current time of 100000 ms the limit is 40000, so a fix timed 50000
            // is stored while one timed 30000 leaves location unchanged.
            long dateLimit = GregorianCalendar.getInstance().getTime().getTime() - 60 * 1000;
            if (fusedLocation != null && dateLimit < fusedLocation.getTime())
            {
                this.location = fusedLocation;
            }

            // Inform the callback that a location is available
            if (locationCallback != null)
            {
                // Fires even when no fresh fix was stored, so location may still be null or older
                // than a minute.
                locationCallback.onLocationAvailable();
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException means the permission is missing, so the permission request is
            // started again.
            showLoading();
        }

    }

    @Override
    public void onLocationChanged(Location location)
    {
        // A null fix is ignored and the previous location stays in place.
        if (location != null)
        {
            this.location = location;

            // Inform the callback that a new location is available
            if (locationCallback != null)
            {
                locationCallback.onLocationAvailable();
            }
        }
    }

}
