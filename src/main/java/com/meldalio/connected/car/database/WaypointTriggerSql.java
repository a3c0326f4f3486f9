/*
 * Holds the SQL for two triggers on trip that copy a trip's departure and arrival location fields
 * onto its start and stop waypoints; LogbookDatabaseHelper.onCreate runs both. Each string first
 * drops the trigger of the same name, so running it again replaces the trigger rather than failing
 * because it already exists.
 */
package com.meldalio.connected.car.database;

import com.meldalio.connected.car.model.WayPointType;

public final class WaypointTriggerSql {

	/**
	 * Fires only when an UPDATE names one of the listed departure columns, then writes all of them
	 * to each waypoint that has this trip's local_trip_id and the START type, with postal_code
	 * taken from departure_code and last_updated_waypoints used for both timestamp and
	 * last_update.
	 */
	public static final String startTriggerSql = "DROP TRIGGER IF EXISTS update_waypoint_start_trigger; "
			+ "CREATE TRIGGER update_waypoint_start_trigger "
			+ "AFTER UPDATE OF departure_latitude,departure_longitude,departure_altitude,departure_country,departure_locality,departure_region,departure_code,departure_street_address "
			+ "ON trip "
			+ "FOR EACH ROW "
			+ "BEGIN "
			+ "UPDATE waypoints "
			+ "SET "
			+ "latitude=NEW.departure_latitude,longitude=NEW.departure_longitude,altitude=NEW.departure_altitude,address_country=NEW.departure_country,address_locality=NEW.departure_locality,address_region=NEW.departure_region,"
			+ "postal_code=NEW.departure_code,street_address=NEW.departure_street_address,timestamp=NEW.last_updated_waypoints,last_update=NEW.last_updated_waypoints "
			+ "WHERE trip_id=NEW.local_trip_id AND waypoint_type='" + WayPointType.START.getValue() + "'; " + "END;";

	/**
	 * Mirror of the start trigger for arrival columns and STOP waypoints; an update that touches
	 * only departure columns does not fire it.
	 */
	public static final String stopTriggerSql = "DROP TRIGGER IF EXISTS update_waypoint_stop_trigger; "
			+ "CREATE TRIGGER update_waypoint_stop_trigger "
			+ "AFTER UPDATE OF arrival_latitude,arrival_longitude,arrival_altitude,arrival_country,arrival_locality,arrival_region,arrival_code,arrival_street_address "
			+ "ON trip "
			+ "FOR EACH ROW "
			+ "BEGIN "
			+ "UPDATE waypoints "
			+ "SET "
			+ "latitude=NEW.arrival_latitude,longitude=NEW.arrival_longitude,altitude=NEW.arrival_altitude,address_country=NEW.arrival_country,address_locality=NEW.arrival_locality,address_region=NEW.arrival_region,"
			+ "postal_code=NEW.arrival_code,street_address=NEW.arrival_street_address,timestamp=NEW.last_updated_waypoints,last_update=NEW.last_updated_waypoints "
			+ "WHERE trip_id=NEW.local_trip_id AND waypoint_type='" + WayPointType.STOP.getValue() + "'; " + "END;";
}
