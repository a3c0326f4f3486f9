/*
 * Holds four UPDATE statements that migrateDatabase runs after copying. Each one repoints one
 * child table's logbook_id from an old local_logbook_id to the local_logbook_id of the new logbook
 * with the same name. They read oldDB.logbook, so they work only while the old file is attached as
 * oldDB.
 */
package com.meldalio.connected.car.database;

public final class MigrationSql {

	/**
	 * The correlated subquery maps an old id to a new one through the name: if oldDB.logbook has
	 * Car A with id L1 and the new logbook table has Car A with id N7, a trip with logbook_id L1
	 * becomes N7. The outer WHERE limits the update to ids with such a match, because for any
	 * other row the subquery yields NULL and would blank logbook_id. Logbooks that were copied
	 * keep their own id and match themselves, so their trips are left unchanged.
	 */
	public static final String updateTripLogbookSql = "UPDATE trip"
	+ " SET logbook_id=" +
	"(SELECT newLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name " +
			"AND oldLogbook.local_logbook_id=trip.logbook_id) " +
			"WHERE logbook_id IN " +
			"(SELECT oldLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name);";

	/**
	 * Same mapping for trackpoints; here logbook_id is NOT NULL, so the outer WHERE also keeps
	 * unmatched rows from being set to NULL and breaking that constraint.
	 */
	public static final String updateTrackpointsLogbookSql = "UPDATE trackpoints"
	+ " SET logbook_id=" +
	"(SELECT newLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name " +
			"AND oldLogbook.local_logbook_id=trackpoints.logbook_id) " +
			"WHERE logbook_id IN " +
			"(SELECT oldLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name);";

	/**
	 * Same mapping for waypoints, whose logbook_id is also NOT NULL.
	 */
	public static final String updateWaypointsLogbookSql = "UPDATE waypoints"
	+ " SET logbook_id=" +
	"(SELECT newLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name " +
			"AND oldLogbook.local_logbook_id=waypoints.logbook_id) " +
			"WHERE logbook_id IN " +
			"(SELECT oldLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name);";

	/**
	 * Same mapping for properties; a row whose logbook_id is NULL never satisfies IN and stays
	 * NULL.
	 */
	public static final String updatePropertiesLogbookSql = "UPDATE properties"
	+ " SET logbook_id=" +
	"(SELECT newLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name " +
			"AND oldLogbook.local_logbook_id=properties.logbook_id) " +
			"WHERE logbook_id IN " +
			"(SELECT oldLogbook.local_logbook_id " +
			"FROM logbook newLogbook, oldDB.logbook oldLogbook " +
			"WHERE newLogbook.logbook_name=oldLogbook.logbook_name);";
}
