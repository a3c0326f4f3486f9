package com.ixtatia.mbfa.android.application.services.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.notification.NotificationRepository;
import com.ixtatia.mbfa.android.domain.notification.NotificationSearchVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implementation of {@link NotificationService} which is capable to create {@link NotificationVO} and persist them in
 * the database via {@link NotificationRepository}. In addition to this logic it is able to load a full list of stored
 * notifications and to unschedule them via android alarm manager. It also is able to delete notifications by their id
 * from the android alarm manager and from the database.
 */
@Singleton
public class NotificationServiceImpl implements NotificationService {

	/**
	 * Intent extra carrying the database id; NotificationReceiver reads it with the same key.
	 */
	public static final String NOTIFICATION_ID_KEY = "NotificationService_NotificationId";

	/*
	 * DEPENDENCIES
	 */
	private final UserService userService;

	/*
	 * PERSISTENCE
	 */
	private final NotificationRepository notificationDao;

	/*
	 * ANDROID SERVICES
	 */
	private final AlarmManager alarmManager;
	private final NotificationManager notificationManager;
	private final Context context;

	/**
	 * Creates a NotificationService and is auto injected to the dependencies set in parameter list.
	 */
	@Inject
	public NotificationServiceImpl(final UserService userService, final NotificationRepository notificationDao,
			final AlarmManager alarmManager, final NotificationManager notificationManager, final Context context) {

		this.userService = userService;
		this.notificationDao = notificationDao;
		this.alarmManager = alarmManager;
		this.notificationManager = notificationManager;
		this.context = context;
	}

	/*
	 * Sort given list by date of notifications.
	 */
	private void sortByDate(List<NotificationVO> notifications) {

		// Sorts in place, so the caller's list is reordered.
		Collections.sort(notifications, new DateComparator(this));
	}

	/**
	 * Show android notification ready to be shown in taskbar.
	 */
	@Override
	public final Long showNotification(final AndroidNotification androidNotification) {

		Long persistenceId, notificationId;
		if (androidNotification == null) {

			Object[] args = { "show# androidNotification is null! return." };
			// Nothing is persisted or deleted in this case; -1 signals that nothing was shown.
			notificationId = -1L;
		} else {

			/* check for instant notification */
			if (androidNotification.generateId) {

				// create model NotificationVO
				NotificationVO model = new NotificationVO(NotificationType.INSTANT, Calendar
						.getInstance().getTime());
				// The row exists only to obtain a unique id for the instant notification; it is
				// deleted again after showing.
				notificationId = persistenceId = this.notificationDao.save2(model);
			} else {
				persistenceId = androidNotification.notificationId;
				// When sharedNotificationId is positive, all stages of a cycle show under the last
				// stage's id, so each stage replaces the previous one in the tray. Otherwise the
				// row id is used.
				notificationId = Long
						.valueOf(androidNotification.sharedNotificationId) > 0 ? Long
								.valueOf(androidNotification.sharedNotificationId) : androidNotification.notificationId;
			}

			// show android notification
			androidNotification.setNotificationId(notificationId);
			androidNotification.show();

			StringBuilder args = new StringBuilder(
					"NotificationService: show# show notification=");
			args.append(androidNotification);

			// remove db entry
			this.notificationDao.delete(persistenceId);
		}

		return notificationId;
	}

	@Override
	public final void cancelNotification(final Long notificationId) {

		if (notificationId != null) {
			// Android notification ids are int; the Long is narrowed, e.g. 4294967297 becomes 1.
			this.notificationManager.cancel(notificationId.intValue());
		}
	}

	@Override
	public final void createNotifications(final List<NotificationVO> notifications) {

		StringBuilder args = new StringBuilder(
				"NotificationService: create# notificationList=");
		args.append(notifications);

		if (notifications != null && !notifications.isEmpty()) {
			// Sorting before saving keeps later linking and scheduling in date order.
			// linkNotifications reads id from these same objects, so they must carry their
			// database ids after saving.
			sortByDate(notifications);
			for (int cb = 0; cb < notifications.size(); cb++) {

				NotificationVO next = notifications.get(cb);
				this.notificationDao.save2(next);

				args = new StringBuilder(
						"NotificationService: create# created notification=");
				args.append(next);
			}

			// Linking must precede scheduling; the receiver follows nextId to arm the next stage.
			linkNotifications(notifications);
			scheduleFirst(notifications);
		}
	}

	/**
	 * After sorting, each element points to its successor and all share the last element's id.
	 * Example: ids 5, 7, 9 by date give nextId 7, 9, and the last one keeps its existing nextId;
	 * sharedNotificationId is 9 for all.
	 */
	private void linkNotifications(List<NotificationVO> notifications) {

		/*
		 * link each notification to its successor in the given list and set last notification as target for all
		 * notifications
		 */
		if (notifications != null && !notifications.isEmpty()) {
			sortByDate(notifications);
			/* last element in given notification list */
			NotificationVO last = notifications.get(notifications.size() - 1);

			for (int cb = 0; cb < notifications.size(); cb++) {
				NotificationVO current = notifications.get(cb);
				boolean hasNext = notifications.size() > cb + 1;
				if (hasNext) {
					/* set next notification to current */
					current.nextId = notifications.get(cb + 1).id;
				}
				/* always set last notification as link */
				current.sharedNotificationId = last.id;
				this.notificationDao.update(current);
			}
		}
	}

	@Override
	public final void updateNotifications(DataType dataType, long dataId, List<NotificationVO> notifications) {
		UserVO user = this.userService.getCurrentUser();
		if (user != null) {
			StringBuilder args = new StringBuilder(
					"NotificationService: update# update notifications with datatype=");
			args.append(dataType);
			args.append(", dataId=");
			args.append(dataId);
			args.append(", notifications=");
			args.append(notifications);

			/*
			 * search pending notifications
			 */
			NotificationSearchVO searchData = new NotificationSearchVO();
			searchData.dataType = dataType;
			searchData.dataId = dataId;
			searchData.userId = user.id;
			List<NotificationVO> persistentNotifications = findNotifications(searchData);

			/*
			 * first, cancel all alarms and delete the notifications which are not contained in the given list anymore
			 */
			List<Long> toDelete = new ArrayList<Long>();

			for (NotificationVO oldNotification : persistentNotifications) {
				/*
				 * cancel all alarms for old notifications
				 */
				cancelAlarm(oldNotification.id);
				if (!notifications.contains(oldNotification)) {
					toDelete.add(oldNotification.id);
				}
			}
			deleteNotifications(toDelete);

			/*
			 * second, create the new notifications or update the existing ones, keeping their db id.
			 */
			for (NotificationVO newNotification : notifications) {
				if (persistentNotifications.contains(newNotification)) {
					NotificationVO toUpdate = persistentNotifications.get(persistentNotifications
							.indexOf(newNotification));
					// The old database id is kept while every other field comes from the new
					// entry.
					this.notificationDao.update(new NotificationVO(toUpdate.id, newNotification.date,
							newNotification.dataId, newNotification.dataType, newNotification.type,
							newNotification.nextId, newNotification.userId));

				} else {

					this.notificationDao.save2(newNotification);
				}
			}

			/*
			 * third, link and schedule all notifications for dataId again
			 */
			searchData = new NotificationSearchVO();
			searchData.dataId = dataId;
			searchData.dataType = dataType;
			searchData.userId = user.id;
			List<NotificationVO> updatedList = findNotifications(searchData);

			linkNotifications(updatedList);
			scheduleFirst(updatedList);
		}
	}

	/**
	 * Schedule first notification from given list.
	 */
	private void scheduleFirst(List<NotificationVO> notifications) {

		// Only the earliest entry gets an alarm; the receiver arms the rest one at a time.
		if (notifications != null && !notifications.isEmpty()) {
			sortByDate(notifications);
			scheduleNotification(notifications.get(0));
		}
	}

	@Override
	public final void deleteNotifications(List<Long> builderIds) {

		// builderIds must be non-null. Each alarm is cancelled before its row is deleted.
		for (Long id : builderIds) {
			cancelAlarm(id);
			this.notificationDao.delete(id);

			StringBuilder msg = new StringBuilder(
					"NotificationService: delete# Deleted notification with id=");
			msg.append(id);
		}
	}

	@Override
	public final void scheduleAll() {

		UserVO user = this.userService.getCurrentUser();
		if (user != null) {
			for (DataType type : DataType.values()) {
				/*
				 * for each dataType, search for all dataids of current user and schedule first notification
				 */
				NotificationSearchVO searchData = new NotificationSearchVO();
				searchData.userId = user.id;
				searchData.dataType = type;
				// Grouping yields one row per dataId; the full set for that dataId is loaded
				// below.
				searchData.groupByColumn = "DataId";

				StringBuilder args = new StringBuilder(
						"NotificationService: schedule# search for=");
				args.append(searchData.toString());

				/* search for existence of any notification regarding type and user */
				List<NotificationVO> search = this.notificationDao.search(searchData);

				for (NotificationVO searchResult : search) {
					NotificationSearchVO data = new NotificationSearchVO();
					data.userId = user.id;
					data.dataType = type;
					// dataId is stored as text; a non-numeric value throws NumberFormatException.
					data.dataId = Long.parseLong(searchResult.dataId);
					List<NotificationVO> toSchedule = this.notificationDao.search(data);
					if (!toSchedule.isEmpty()) {

						scheduleFirst(toSchedule);
					}
				}
			}
		}
	}

	@Override
	public final void scheduleNotification(NotificationVO pendingNotification) {

		final StringBuilder msg = new StringBuilder(
				"NotificationService: schedule# Schedule notification with id=");
		msg.append(pendingNotification.id);

		Date date = pendingNotification.date;
		if (date == null) {
			StringBuilder args = new StringBuilder(
					"NotificationService: createOrUpdateAlarmForNotification# Cannot create or update alarm for id=");
			args.append(pendingNotification.id);
			args.append(". Date is null. Skip!");

		} else {
			Calendar now = Calendar.getInstance();
			// Only future dates are armed. A past entry is deleted without being shown, and its
			// successors are not scheduled from here.
			if (pendingNotification.date.getTime() > now.getTime().getTime()) {

				StringBuilder args = new StringBuilder(
						"NotificationService: createOrUpdateAlarmForNotification# notification=");
				args.append(pendingNotification);
				// The same id always yields a matching PendingIntent, so rescheduling replaces an
				// earlier alarm instead of adding one.
				PendingIntent cancelIntent = createPendingIntent(Long.valueOf(pendingNotification.id));

				alarmAndroid(this.context, date.getTime(), cancelIntent);
			} else {

				StringBuilder args = new StringBuilder(
						"NotificationService: createOrUpdateAlarmForNotification# Notification already past, delete in db. Notification=");
				args.append(pendingNotification);

				this.notificationDao.delete(pendingNotification.id);
			}
		}
	}

	/**
	 * Set an alarm at the given time with the most exact API available on the device.
	 */
	private static void alarmAndroid(Context context, long triggerAtMillis, PendingIntent operation) {

		// Uses the system service from the given context rather than the injected alarmManager.
		AlarmManager systemAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// From KitKat on, set() may be delayed. setExact and, from Lollipop, setAlarmClock fire at
		// the exact time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PendingIntent showIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MainActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			systemAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent), operation);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systemAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
		} else {
			systemAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
		}
	}

	@Override
	public final void unscheduleAll() {

		// Only alarms are cancelled; the rows stay, so scheduleAll can restore them.
		List<UserVO> users = this.userService.getUsers();
		for (UserVO user : users) {
			StringBuilder msg = new StringBuilder(
					"NotificationService: unschedule# for user=");
			msg.append(user);
			NotificationSearchVO searchData = new NotificationSearchVO();
			searchData.userId = user.id;
			List<NotificationVO> pendingNotification = this.notificationDao.search(searchData);

			for (NotificationVO current : pendingNotification) {
				cancelAlarm(current.id);
			}
		}
	}

	private void cancelAlarm(Long notificationId) {

		StringBuilder args = new StringBuilder(
				"NotificationService: unschedule# notification with id=");
		args.append(notificationId);

		PendingIntent cancelIntent = createPendingIntent(notificationId);
		// The PendingIntent is matched by component and request code, not by extras, so it must be
		// rebuilt from the same id.
		this.alarmManager.cancel(cancelIntent);
	}

	@Override
	public final List<NotificationVO> findNotifications(NotificationSearchVO searchCriteria) {

		return this.notificationDao.search(searchCriteria);
	}

	@Override
	public final NotificationVO getNotification(long notificationId) {
		return this.notificationDao.findById(notificationId);
	}

	/**
	 * Builds the PendingIntent which delivers the notification id to the {@link NotificationReceiver}.
	 */
	private PendingIntent createPendingIntent(final Long notificationId) {

		final Intent alarmIntent = new Intent(this.context, NotificationReceiver.class);
		alarmIntent.putExtra(NOTIFICATION_ID_KEY, notificationId);

		// The request code is the id narrowed to int, keeping one PendingIntent per notification.
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this.context,
				notificationId.intValue(),
				alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}
}
