/*
 * ActiveAndroid model that maps each event to a row of the Event table with a timestamp, code, VIN
 * and owning user.
 */
package com.ixtatia.mbfa.android.domain.event;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Column.ForeignKeyAction;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.user.UserEntity;

import java.util.Date;

/**
 * Persistence model of an Entity Event.
 *
 */
@Table(name = "Event")
public class EventModel extends Model {

	/**
	 * Fields are package-private, so EventRepositoryImpl builds and reads them directly.
	 */
	@Column(name = "Timestamp")
	Date timestamp;

	@Column(name = "Code")
	String code;

	@Column(name = "Vin")
	String vin;

	/**
	 * The user column must not be null, and deleting the referenced UserEntity row also deletes
	 * its events.
	 */
	@Column(name = "User", notNull = true, onDelete = ForeignKeyAction.CASCADE)
	UserEntity user;

	public EventModel() {
	}

	/**
	 * Delegates to the no-arg constructor first, then copies the four values as given.
	 */
	public EventModel(final Date aTimestamp, final String aCode, final String aVin, final UserEntity aUser) {
		this();
		timestamp = aTimestamp;
		code = aCode;
		vin = aVin;
		user = aUser;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EventModel{");
		builder.append("timestamp=").append(timestamp);
		builder.append(", code='").append(code).append('\'');
		builder.append(", vin='").append(vin).append('\'');
		builder.append(", user=").append(user);
		builder.append('}');
		return builder.toString();
	}

}
