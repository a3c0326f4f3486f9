package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;

import java.util.List;

/**
 * Listener for the track points of a trip loaded by the {@link TripLoadTask}.
 */
public interface TripLoadListener {

    /**
     * Gets called with the track points of the trip.
     * @param result - The coordinates of the trip's track points.
     */
    void onTripsLoaded(List<GeoCoordinateVO> result);

    /**
     * Gets called if the track points could not be loaded.
     */
    void onLoadFailed();
}
