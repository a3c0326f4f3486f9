/*
 * Stores and reads user events through ActiveAndroid, converting between EventVO and EventModel
 * rows. Each operation first looks up the UserEntity whose UserId column matches the given id, and
 * queries events by that row's id. Before a new event is saved, the user's oldest events are
 * deleted so the total stays within a limit read from integer resources, and the environment
 * decides which limit applies. Reads return events newest first.
 */
package com.ixtatia.mbfa.android.domain.event;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.DeviceEnvironment;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of EventRepository.<br>
 * See {@link EventRepository} for details.
 *
 */
@Singleton
public class EventRepositoryImpl extends ObservableModel implements EventRepository {

	/**
	 * Injected by Guice and used only to read the count limits from resources.
	 */
	@Inject
	private Context context;

	@Override
	public final long createEvent(final EventVO anEvent) {
		long saveId = -1L;

		// A null user id stores nothing and returns -1.
		if (anEvent.userId == null) {
			saveId = -1L;
		} else {
			// Trimming runs before the save, so the count it sees excludes the new event.
			handleMaxItemCount(anEvent.userId);

			final UserEntity user = anEvent.userId != null ? findUserModel(anEvent.userId) : null;
			final EventModel model = new EventModel(anEvent.timestamp, anEvent.code, anEvent.vin, user);
			saveId = model.save();
		}

		return saveId;
	}

	@Override
	public final List<EventVO> getEventsForUser(final String aUserId) {
		List<EventVO> eventVOs = null;

		if (aUserId != null) {
			final Model user = findUserModel(aUserId);

			// An unknown user yields an empty list; only a null id returns null.
			final List<EventModel> events = (user == null) ? new ArrayList<EventModel>() : new Select().from(EventModel.class)
					.where("User = ?", user.getId()).orderBy("Timestamp DESC").execute();

			eventVOs = convertToVOs(events);
		}

		return eventVOs;
	}

	@Override
	public final void deleteAllEvents() {
		new Delete().from(EventModel.class).execute();
	}

	private static List<EventVO> convertToVOs(final List<EventModel> someEvents) {
		final List<EventVO> eventVOs = new ArrayList<EventVO>();

		for (EventModel event : someEvents) {
			eventVOs.add(convertToVO(event));
		}

		return eventVOs;
	}

	private static EventVO convertToVO(final EventModel aEvent) {
		EventVO eventVO = null;

		if (aEvent != null) {
			final UserEntity user = aEvent.user;
			// A model without a user maps to a null userId.
			eventVO = new EventVO(aEvent.timestamp, aEvent.code, aEvent.vin, user != null ? user.userId : null);
		}

		return eventVO;
	}

	private static UserEntity findUserModel(final String aUserId) {
		// Yields null when no user row matches, and each caller checks for that.
		return (UserEntity) new Select().from(UserEntity.class).where("UserId = ?", aUserId).executeSingle();
	}

	@Override
	public final long countEventsForUser(final String aUserId) {
		long count = 0;

		if (aUserId != null) {
			final Model user = findUserModel(aUserId);
			// An unknown user counts as 0.
			count = user == null ? 0 : new Select().from(EventModel.class).where("User = ?", user.getId()).count();
		}

		return count;
	}

	/**
	 * Deletes oldest events for a user to reach the pre-defined maximum count of events set in
	 * {@link R.integer#maxEventsCountLive} or {@link R.integer#maxEventsCount}.
	 *
	 * @param aUserId the userId
	 */
	private void handleMaxItemCount(final String aUserId) {
		if (aUserId != null) {
			final Model user = findUserModel(aUserId);
			final List<EventModel> events = (user == null) ? new ArrayList<EventModel>() : new Select().from(EventModel.class).
					where("User = ?", user.getId()).orderBy("Timestamp ASC").execute();
			if (events != null) {
				// One is added for the event about to be saved. For example, with a limit of 10
				// and 12 stored, itemCount is 13 and outOfBounds is 3. The ascending order puts
				// the three oldest first, so they are deleted, which leaves 9 plus the new one for
				// a total of 10. When itemCount equals the limit, nothing is deleted.
				final int itemCount = events.size() + 1;
				int maxCount = context.getResources().getInteger(R.integer.maxEventsCountLive);
				// When this check is false, maxEventsCount replaces the live limit.
				if (!DeviceEnvironment.isLiveEnvironment(Environment.LIVE)) {
					maxCount = context.getResources().getInteger(R.integer.maxEventsCount);
				}

				if (itemCount >= maxCount) {
					int outOfBounds = itemCount - maxCount;
					for (int i = 0; i < outOfBounds; i++) {
						final EventModel oldestEvent = events.get(i);
						oldestEvent.delete();
					}
				}
			}

		}

	}
}
