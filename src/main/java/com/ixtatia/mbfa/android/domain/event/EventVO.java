package com.ixtatia.mbfa.android.domain.event;

import java.util.Date;

/**
 * Value object to communicate the data of a Event.
 *
 */
public final class EventVO {

	/**
	 * The time of the event.
	 */
	public Date timestamp;

	/**
	 * An event can hold an EventCode which represents the occurred event.
	 */
	public String code;

	/**
	 * An event can reference to a vehicle entity which the event is related to (like adapter event, etc.)
	 */
	public String vin;

	/**
	 * The userID is the ID of the owning/referencing user.
	 */
	String userId;

	/**
	 * The database id of the persisted entry.
	 */
	private Long id;

	/**
	 * id is not set here and stays null, so toString prints it as null. userId is package-private
	 * so EventRepositoryImpl can read it.
	 */
	public EventVO(final Date aTimestamp, final String aEventCode, final String aVin, final String aUserId) {
		timestamp = aTimestamp;
		code = aEventCode;
		vin = aVin;
		userId = aUserId;
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EventVO{");
		builder.append("timestamp=").append(timestamp);
		builder.append(", code='").append(code).append('\'');
		builder.append(", vin='").append(vin).append('\'');
		builder.append(", userId='").append(userId).append('\'');
		builder.append(", id=").append(id);
		builder.append('}');
		return builder.toString();
	}

}
