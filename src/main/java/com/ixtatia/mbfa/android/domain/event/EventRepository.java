package com.ixtatia.mbfa.android.domain.event;

import java.util.List;

/**
 * Repository Interface for readable/writing access to event entities.
 *
 */
public interface EventRepository {

	/**
	 * Creates an event in the database. For an Error of this method, the result is <= 0.
	 *
	 * @param anEvent The EventVO to be stored
	 * @return the record's ID
	 */
	long createEvent(final EventVO anEvent);

	/**
	 * Finds all previously stored events for a given User Id.
	 *
	 * @param aUserId The User Id of the owner of these events
	 * @return a list of event value objects, null if aUserId is null, may be empty
	 */
	List<EventVO> getEventsForUser(final String aUserId);

	/**
	 * Deletes all events from repository
	 */
	void deleteAllEvents();

	/**
	 * Returns the count of stored events for user.
	 *
	 * @param aUserId User ID to identify the user (used in query)
	 * @return the count of events
	 */
	long countEventsForUser(final String aUserId);

}
