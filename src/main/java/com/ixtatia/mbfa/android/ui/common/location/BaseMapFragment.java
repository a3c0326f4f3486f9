package com.ixtatia.mbfa.android.ui.common.location;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.view.MapOverlayFragment;
import com.ixtatia.mbfa.android.ui.common.view.TouchCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Base-fragment for layouting a map and interact with it (e.g. add pins / edit position ...)
 * Fragment already solves runtime permissions of the LocationFragment (hasPermission ...)
 */
public abstract class BaseMapFragment extends LocationFragment implements OnMapReadyCallback
{
    public MapOverlayFragment mapFragment;
    public MapController mapController;
    private double latitude, longitude;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The map is inflated into this view and needs the activity, so there is nothing to do
        // without a view or while detached.
        if (view == null || !isAdded())
        {
            return;
        }
        Activity act = getActivity();
        if (getActivity() != null && !getActivity().isDestroyed() && !act.isFinishing() && isAdded())
        {
            // status code indicating if google-play services provides an up-to-date version
            int googlePlayServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());

            // attach map to layout if device supports google-play services
            if (googlePlayServicesStatus == ConnectionResult.SUCCESS)
            {
                ViewGroup container = (ViewGroup) view.findViewById(R.id.mapView);
                // The fragment goes through the activity's fragment manager, so R.id.mapView must
                // be found in the activity's view hierarchy when the transaction runs.
                act.getLayoutInflater().inflate(R.layout.layout_map_fragment, container, true);

                final MapOverlayFragment mapfrag = new MapOverlayFragment();
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.mapView, mapfrag);
                // commit() is asynchronous, so the map fragment is not attached yet when
                // MapController calls getMapAsync on it right after.
                transaction.commit();
                mapFragment = mapfrag;

                // mapFragment and mapController stay null when Play services are unavailable;
                // callers have to check before use.
                mapController = new MapController(mapFragment, this);
            }
            else
            {
                // show the error dialog provided by google-play services for this status
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), googlePlayServicesStatus, 0);
                if (dialog != null)
                {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Disables the possibility of scrolling, when interacting with the Maps object.
     * Only works if the map is placed into a ScrollView
     * @param scrollView ScrollView, which contains the map
     */
    public final void disableScrollOnMapTouch(final ScrollView scrollView)
    {
        // Requires the map branch of onViewCreated to have run; otherwise mapFragment is null.
        mapFragment.listener = new TouchCallback()
        {
            @Override
            public final void onTouch()
            {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        };
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // (0, 0) means no position was set, so setPosition must be called before the map is ready;
        // a real position at exactly 0, 0 is never centered.
        if (!isAdded() || (latitude == 0 && longitude == 0))
        {
            return;
        }
        mapController.defaultCenter = new LatLng(latitude, longitude);
        // moveToDefault uses a wide zoom and no animation.
        mapController.moveToDefault(getActivity());
    }

    /**
     * Sets the default position to what the fragment should initially be centered to.
     * @param longitude Longitude of the position
     * @param latitude Latitude of the position
     */
    public final void setPosition(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mapController != null)
        {
            MapController controller = mapController;
            Activity activity = getActivity();
            // Cleared first so MapController methods that check mapReady return early while the
            // map is released.
            controller.mapReady = false;
            if (controller.map != null)
            {
                // turn off the my-location layer before releasing the map
                if (controller.map.isMyLocationEnabled() && PermissionUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION"))
                {
                    // setMyLocationEnabled requires the location permission; a SecurityException
                    // is ignored because the view is going away anyway.
                    try
                    {
                        controller.map.setMyLocationEnabled(false);
                    }
                    catch (SecurityException e)
                    {
                    }
                }
                // The marker entries are dropped with the map so a later addMarkers computes its
                // delta from an empty set.
                controller.markers.clear();
                controller.map.clear();
                controller.map = null;
            }
        }
    }
}
