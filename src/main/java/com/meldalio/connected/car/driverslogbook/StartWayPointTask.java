/*
 * Background task that gives a trip a start waypoint if it lacks one. It looks up a START waypoint
 * by the trip's module id, logbook id and the current user id. Only when none exists does it
 * insert a new one, stamped with the current time and holding the trip's departure location and
 * address. The TripModel must be the first execute argument.
 */
package com.meldalio.connected.car.driverslogbook;

import android.os.AsyncTask;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.ServiceUtils;
import com.meldalio.connected.car.database2.WayPointAdapter;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;

import java.util.UUID;

/*
 * Creates the start way point of a trip if it does not exist yet.
 */
final class StartWayPointTask extends AsyncTask {

	final DriversLogbookTripImpl tripImpl;

	/**
	 * @param driversLogbookTripImpl
	 */
	StartWayPointTask(DriversLogbookTripImpl driversLogbookTripImpl) {
		this.tripImpl = driversLogbookTripImpl;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		final String methodName = "createStartWayPoint";
		AppLogger.debug("DLTripImpl", "Inside " + methodName +"::");
		TripModel tripModel = (TripModel) params[0];
		WayPointAdapter wayPointData = new WayPointAdapter(tripModel.getModuleTripId(),
				tripModel.getLogbookId(), LogbookService2.getUserId());
		String wayPointExists = wayPointData
				.findIdByType(String.valueOf(WayPointType.START.getValue()));
		// A null id means no START row exists; an existing one is left as is, so running the task
		// again after a successful insert adds nothing.
		if (null == wayPointExists) {
			AppLogger.debug("DLTripImpl", "start waypoint does not exists " + tripModel.getModuleTripId());
			// Read once so timestamp and lastUpdated hold the same value.
			String timestamp = ServiceUtils.getCurrentTime();
			WayPointModel wayPointModel = new WayPointModel();
			wayPointModel.setId(String.valueOf(UUID.randomUUID()));
			wayPointModel.setTimestamp(timestamp);
			wayPointModel.setLastUpdated(timestamp);
			wayPointModel.setWayPointType(WayPointType.START);
			wayPointModel.setLocation(tripModel.getDepartureLocation());
			wayPointModel.setAddress(tripModel.getDepartureAddress());
			// The insert result is only logged; the task returns null either way.
			long success = wayPointData.insert(wayPointModel);
			AppLogger.debug("DLTripImpl", "Inside " + methodName +":: Waypoint inserted--" + success);
		}
		return null;
	}
}
