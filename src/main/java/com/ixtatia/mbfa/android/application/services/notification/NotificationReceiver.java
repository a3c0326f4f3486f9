package com.ixtatia.mbfa.android.application.services.notification;

import android.content.Context;
import android.content.Intent;

import com.ixtatia.mbfa.android.application.services.notification.NotificationService.DataType;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;

import roboguice.RoboGuice;
import roboguice.receiver.RoboBroadcastReceiver;

/**
 * BroadcastReceiver which receives the alarm set by the alarm manager in {@link NotificationService}. Takes care of
 * looking up the notification in the database and creating an android notification for the received id. Also kicks off
 * the creation of a new cycle, or schedules the next pending notification for this cycle.
 */
public class NotificationReceiver extends RoboBroadcastReceiver {

	@Inject
	private NotificationService notificationService;

	@Inject
	private UserService userManager;

	@Inject
	private ReminderService reminderService;

	@SuppressWarnings("unchecked")
	@Override
	protected void handleReceive(Context context, Intent intent) {
		// A missing extra yields 0; the key must be the same constant createPendingIntent writes.
		long notificationId = intent.getLongExtra(NotificationServiceImpl.NOTIFICATION_ID_KEY, 0);
		NotificationVO notification = notificationService.getNotification(notificationId);
		if (notification != null) {
			String userId = notification.userId;
			/*
			 * check for current user
			 */
			UserVO currentUser = userManager.getCurrentUser();
			// Without a current user nothing is shown and the chain is not advanced.
			if (currentUser != null) {
				String currentUserId = currentUser.id;
				boolean authorized = userManager.isLoggedIn();
				// If the alarm belongs to another user, return before showing anything or
				// scheduling the next stage; the stored row is left untouched.
				if (!currentUserId.equals(userId)) {
					StringBuilder args = new StringBuilder(
							"NotificationService: handleReceive: current user has changed! currentId=");
					args.append(currentUserId);
					args.append(", userId=");
					args.append(userId);
					args.append(", isAuthenticated=");
					args.append(authorized);
					return;
				}

				/*
				 * build and show android notification
				 */
				DataType dataType = notification.dataType;
				// The handler is bound under the DataType constant's name, e.g. "REMINDER", so
				// renaming a constant also means renaming its binding.
				Injector injector = RoboGuice.getInjector(context);
				/*
				 * depending on dataType the implementation of the NotificationHandler differs
				 */
				NotificationHandler handler = injector.getInstance(Key.get(NotificationHandler.class,
						Names.named(dataType.name())));

				if (handler == null) {
					throw new IllegalStateException("NotificationService: handleReceive# no notificable registered for type="
							+ dataType + "!");
				}
				// A null result makes showNotification return -1 without showing anything; the
				// chain below still advances.
				AndroidNotification androidNotification = handler.createAndroidNotification(notification);
				Long androidNotificationId = notificationService.showNotification(androidNotification);

				/* start next cycle */
				long nextNotificationId = notification.nextId;
				// A positive nextId marks a later stage linked by linkNotifications; otherwise
				// this was the last stage and the handler starts the next cycle.
				if (nextNotificationId > 0) {
					NotificationVO nextNotification = notificationService.getNotification(nextNotificationId);
					if (nextNotification != null) {

						// Only the direct successor gets an alarm, so each chain has at most one
						// pending alarm.
						notificationService.scheduleNotification(nextNotification);
					}
				} else {
					handler.scheduleNextCycle(notification);
				}
			}
		}
	}
}
