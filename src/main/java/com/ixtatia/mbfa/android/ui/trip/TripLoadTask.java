/*
 * Fetches the coordinates of one trip, named by vehicle and trip id, on a background thread
 * through the injected TripService, then reports the list or a failure back on the UI thread. The
 * listener is held only through a weak reference, so once it has been collected the outcome is
 * dropped and no one is told.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.List;

import roboguice.util.RoboAsyncTask;

/**
 * Loads the track points of a trip in the background and hands them to a {@link TripLoadListener}.
 */
final class TripLoadTask extends RoboAsyncTask<List<GeoCoordinateVO>> {

    /**
     * Filled by the RoboGuice injection that the RoboAsyncTask constructor performs, so it is set
     * before call runs.
     */
    @Inject
    private TripService tripService;

    private final String vin;

    private final String tripId;

    private final WeakReference<TripLoadListener> listenerRef;

    TripLoadTask(final Context context, final String vin, final String tripId,
            final WeakReference<TripLoadListener> listenerRef) {
        super(context);
        this.vin = vin;
        this.tripId = tripId;
        this.listenerRef = listenerRef;
    }

    @Override
    public List<GeoCoordinateVO> call() throws Exception {
        return tripService.getTripGeoCoordinates(vin, tripId);
    }

    @Override
    protected void onSuccess(final List<GeoCoordinateVO> result) throws Exception {
        super.onSuccess(result);
        final TripLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onTripsLoaded(result);
        }
    }

    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);
        final TripLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onLoadFailed();
        }
    }
}
