package com.meldalio.connected.car.util;

import com.meldalio.connected.car.database2.DlTrackPointsAdapter;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.model.TrackPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the track points that the recording service has collected to the logbook database.
 */
public final class TrackPointStore {

    private TrackPointStore() {
    }

    /**
     * Stores the collected track points, trip by trip, and takes the stored ones out of the collection.
     *
     * @param tag the caller's log tag
     * @param trackPoints collected track points, each with its logbook and trip id
     */
    public static void insertTrackPoints(String tag, List<TrackPointModel> trackPoints) {
        List<TrackPointModel> pending = new ArrayList<TrackPointModel>(trackPoints);
        while (!pending.isEmpty()) {
            TrackPointModel first = pending.get(0);
            List<TrackPointModel> trip = new ArrayList<TrackPointModel>();
            for (TrackPointModel trackPoint : pending) {
                if (equal(first.getTripId(), trackPoint.getTripId())
                        && equal(first.getLogbookId(), trackPoint.getLogbookId())) {
                    trip.add(trackPoint);
                }
            }
            pending.removeAll(trip);
            long rowId = new DlTrackPointsAdapter(first.getTripId(), first.getLogbookId(), LogbookService2.getUserId())
                    .insertModels(trip);
            AppLogger.debug(tag, "insertTrackPoints " + trip.size() + " of trip " + first.getTripId() + " - last rowId " + rowId);
            if (rowId != -1) {
                trackPoints.removeAll(trip);
            }
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
