package com.ixtatia.mbfa.android.ui.common.location;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerDefinitionVO;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller class, which handles interactions with the Google Maps API
 * Handles adding markers, drawing routes, navigating to specific positions
 *
 */
public final class MapController
{
    /**
     * Keyed by marker title, so pois with the same title share one entry and the later one
     * replaces the earlier. Concurrent because addMarkers reads it from a background thread.
     */
    public final Map<String, MarkerDefinitionVO> markers = new ConcurrentHashMap<>();
    UiSettings settings;
    public GoogleMap map;
    /**
     * Fallback center for moveToDefault until BaseMapFragment sets its own position.
     */
    LatLng defaultCenter = new LatLng(51.16266, 10.45065);
    /**
     * Set only in the getMapAsync callback; drawRoute and addMarkers return early until then, so
     * earlier calls are dropped, not queued.
     */
    public Boolean mapReady = false;
    public boolean fitPending = false;
    public boolean interactionEnabled = false;


    /**
     * Instantiates a map controller with a given MapFragment and sets up the map.
     *
     * @param mapFragment               MapFragment in which the map should be shown.
     * @param googleMapInitializedEvent Callback which is notified if a the map was loaded successfully
     */
    public MapController(MapFragment mapFragment, final OnMapReadyCallback googleMapInitializedEvent)
    {
        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public final void onMapReady(GoogleMap map)
            {
                MapController.this.map = map;
                if (MapController.this.map != null)
                {
                    settings = MapController.this.map.getUiSettings();
                    settings.setZoomControlsEnabled(false);
                    settings.setMyLocationButtonEnabled(false);
                    settings.setMapToolbarEnabled(false);
                }
                mapReady = true;
                // Called after map, settings and mapReady are set, so the receiver can use the
                // controller right away.
                googleMapInitializedEvent.onMapReady(map);
            }
        });
    }

    /**
     * Draws a route between all given GeoLocations
     * @param positions Positions, between which a straight line should be drawn.
     */
    public final void drawRoute(List<MarkerVO> positions)
    {
        if (mapReady == false)
        {
            return;
        }

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(5)
                .color(Color.BLUE)
                .geodesic(true);

        for (MarkerVO position : positions)
        {
            // Positions without coordinates are skipped rather than breaking the line.
            if (position.latitude != null && position.longitude != null)
            {
                LatLng latLng = new LatLng(position.latitude.doubleValue(), position.longitude.doubleValue());
                polylineOptions.add(latLng);
            }
        }

        if (map != null)
        {
            map.addPolyline(polylineOptions);
        }
    }

    /**
     * Adds a Marker on the Map.
     * @param mapFragment MapOverlayFragment in which the map should be shown.
     * @param pois List containing all the GeoLocations, which should be marked. Replaces existing markers.
     */
    public final void addMarkers(final MapFragment mapFragment, final List<MarkerVO> pois, final boolean shouldFitCamera)
    {
        if (mapReady == false)
        {
            return;
        }


        // values() is a live view of the concurrent map; its iteration does not throw when entries
        // change meanwhile, so the background pass may see a mix of old and new markers.
        final Collection<MarkerDefinitionVO> existingMarkers = markers.values();

        // Calculate the deltas in a separate thread
        new AsyncTask<Void, Void, Void>()
        {

            private List<MarkerVO> toAdd = new ArrayList<>();
            private List<String> toRemove = new ArrayList<>();

            @Override
            protected final Void doInBackground(Void... params)
            {
                // Compare diff of marker lists
                List<MarkerVO> existing = new ArrayList<>();
                for (MarkerDefinitionVO markerVO : existingMarkers)
                {
                    existing.add(markerVO.markerVO);
                }
                for (MarkerVO poi : pois)
                {
                    // Membership uses MarkerVO.equals, in both directions of the diff.
                    if (!existing.contains(poi))
                    {
                        toAdd.add(poi);
                    }
                }
                for (MarkerDefinitionVO existingMarker : existingMarkers)
                {
                    if (!pois.contains(existingMarker.markerVO))
                    {
                        // Removal is by title, matching the key used in markers.put below.
                        toRemove.add(existingMarker.markerVO.title);
                    }
                }

                return null;
            }

            @Override
            protected final void onPostExecute(Void result)
            {
                super.onPostExecute(result);

                // Apply delta to markers with map processing on non concurrent thread
                synchronized (markers)
                {
                    // Remove
                    for (String id : toRemove)
                    {
                        MarkerDefinitionVO markerDefinitionVO = markers.get(id);
                        if (markerDefinitionVO != null)
                        {
                            markerDefinitionVO.marker.remove();
                            markers.remove(id);
                        }
                    }
                    // Add
                    for (MarkerVO poi : toAdd)
                    {
                        // Pois without coordinates are never added, so they show up in toAdd again
                        // on every call and are skipped again.
                        if (poi.latitude == null || poi.longitude == null)
                        {
                            continue;
                        }
                        try
                        {
                            if (map != null)
                            {
                                MarkerOptions opts;
                                // A positive resource id selects a custom icon; zero or less keeps
                                // the default marker.
                                if (poi.iconResId > 0)
                                {
                                    opts = new MarkerOptions().position(new LatLng(poi.latitude, poi.longitude)).title(poi.title).icon(BitmapDescriptorFactory.fromResource(poi.iconResId));
                                }
                                else
                                {
                                    opts = new MarkerOptions().position(new LatLng(poi.latitude, poi.longitude)).title(poi.title);
                                }
                                markers.put(opts.getTitle(), new MarkerDefinitionVO(opts, map.addMarker(opts), poi));
                            }
                        }
                        catch (Exception e)
                        {
                            // the marker for this poi could not be added; continue with the next one
                        }
                    }
                }


                if (mapFragment != null && mapFragment.getView() != null && map != null)
                {
                    // Replaces any earlier loaded callback. Fitting waits for the map to finish
                    // loading because newLatLngBounds with padding only fails before the map has
                    // been laid out.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
                    {
                        @Override
                        public final void onMapLoaded()
                        {
                            if (shouldFitCamera)
                            {
                                // Fits to all current markers, not only the ones added in this
                                // call.
                                fitBounds(markers.values(), mapFragment.getActivity());
                            }
                        }
                    });
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Sets the camera on the default position (where the map should be centered afterwards, in
     * case no markers are present)
     * @param context Context in which the CameraUpdate should be performed.
     */
    public final void moveToDefault(Activity context)
    {
        double latitude = defaultCenter.latitude;
        double longitude = defaultCenter.longitude;
        // Zoom 4 shows a wide area without animation; moveToPosition uses zoom 15 and animates.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 4);
        applyCameraUpdate(context, cameraUpdate, false);
    }

    /**
     * Sets the camera to the given location.
     * @param context Context in which the CameraUpdate should be performed.
     * @param latitude Latitude of the position.
     * @param longitude Longitude of the position.
     */
    public final void moveToPosition(Activity context, double latitude, double longitude)
    {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
        applyCameraUpdate(context, cameraUpdate, true);
    }

    private final void fitBounds(Collection<MarkerDefinitionVO> markers, Activity context)
    {
        // No markers means the camera is left where it is.
        if (markers == null || markers.isEmpty())
        {
            return;
        }


        if (map != null)
        {
            // If there is only one marker set the camera on this marker and do not show all
            if (markers.size() == 1)
            {
                // A single marker gives degenerate bounds, so the camera centers on it at a fixed
                // zoom instead.
                MarkerOptions options = markers.iterator().next().options;
                moveToPosition(context, options.getPosition().latitude, options.getPosition().longitude);
            }
            else
            {
                List<GeoLocation> pois = new ArrayList<>();
                for (MarkerDefinitionVO markerDefinition : markers)
                {
                    pois.add(markerDefinition.markerVO);
                }
                // Only zoom to all marker, if markers do not have the same geo-location.
                if (LocationUtils.hasDistinctLocations(pois))
                {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (MarkerDefinitionVO markerDefinition : markers)
                    {
                        boundsBuilder.include(markerDefinition.options.getPosition());
                    }
                    // 100 is the padding in pixels kept between the bounds and the map edges.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
                    applyCameraUpdate(context, cameraUpdate, true);
                }
                // Otherwise zoom to first position
                else
                {
                    moveToPosition
                            (
                                    context,
                                    pois.get(0).getLatitude().doubleValue(),
                                    pois.get(0).getLongitude().doubleValue()
                            );
                }

            }
        }
    }

    /**
     * Fits the camera to the markers shown, e.g. after the map changed its size.
     * @param context Activity in which the map sits.
     */
    public final void resize(Activity context)
    {
        fitBounds(markers.values(), context);
    }

    /**
     * Adjusts the viewport of the map to all the pins, which have been set.
     * zooms to fit to all markers.
     * @param context Activity in which the map sits.
     * @param pois List of all pois which must be in the visible viewport.
     */
    public final void fitBounds(Activity context, List<MarkerVO> pois)
    {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int count = 0;
        for (MarkerVO poi : pois)
        {
            if (poi.latitude == null || poi.longitude == null)
            {
                continue;
            }
            LatLng latLng = new LatLng(poi.latitude, poi.longitude);
            boundsBuilder.include(latLng);
            count++;
        }
        // Without any position the builder is empty and build() would throw, so the camera is left
        // unchanged.
        if (count == 0)
        {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
        applyCameraUpdate(context, cameraUpdate, true);
    }

    /**
     * Applies a CameraUpdate to the map. Either animates or not animates. Must always check if the map is initialized before moving.
     * @param context Context in which the CameraUpdate should be performed.
     * @param cameraUpdate The camera update that should be performed.
     * @param animate Set true, if the update should be animated.
     */

    final synchronized void applyCameraUpdate(Activity context, final CameraUpdate cameraUpdate, final boolean animate)
    {
        if (map == null)
        {
            return;
        }
        // Without an activity no camera update happens at all; otherwise the move is handed to the
        // main thread.
        if (context != null)
        {
            UiThread.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (animate) {
                        map.animateCamera(cameraUpdate);
                    } else {
                        map.moveCamera(cameraUpdate);
                    }
                }
            });
        }
    }

    /**
     * Deletes all pins from the Google Map.
     */
    public final void clearMarkers()
    {
        if (map != null)
        {
            map.clear();
        }
        // The entries are cleared even when the map is null, so the next addMarkers starts from
        // empty.
        markers.clear();
    }
}
