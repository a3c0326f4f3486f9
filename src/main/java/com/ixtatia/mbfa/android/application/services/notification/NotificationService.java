package com.ixtatia.mbfa.android.application.services.notification;

import com.ixtatia.mbfa.android.domain.notification.NotificationSearchVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;

import java.util.List;

/**
 * The service mainly searches or persists notifications in the database and interacts with the android notification
 * system, creating alarms which are received by the {@link NotificationReceiver} which then uses the
 * {@link NotificationHandler handlers} to show an android notification and create the next stage in the cycle.
 */
public interface NotificationService {

	/**
	 * Cancellation of the notification represented by notificationId (passed to NotificationManager). This call cancels
	 * the android notification, but doesn't remove the notification from presistence layer, which referenced the id.
	 * Use {@link #deleteNotifications(List)} in this case.
	 * 
	 * @param notificationId
	 */
	void cancelNotification(Long notificationId);

	/**
	 * Build and display an android notification.
	 */
	Long showNotification(AndroidNotification notification);

	/**
	 * Persists the given notifications, links them in order of their date and schedules the first one.
	 */
	void createNotifications(List<NotificationVO> notificationList);

	/**
	 * Search for pending notifications with the given search criteria.
	 * 
	 * @param searchCriteria
	 *            defines all necessary information that should be part of the found notifications
	 * @return List of entities describing pending notifications
	 */
	List<NotificationVO> findNotifications(NotificationSearchVO searchCriteria);

	/**
	 * Loads all persisted notifications of the current user. The first notification for each data id is scheduled with
	 * an alarm in order to notify the user with an android notification.
	 */
	void scheduleAll();

	/**
	 * Schedule a single notification via AlarmManager
	 * 
	 * @param pendingNotification
	 */
	void scheduleNotification(NotificationVO pendingNotification);

	/**
	 * Remove the alarms of the notifications of all users from the android alarm manager.
	 */
	void unscheduleAll();

	/**
	 * Signals that the notifications of the {@link DataType} and data id changed and that corresponding
	 * cycles/notifications have to be updated.
	 */
	void updateNotifications(DataType dataType, long dataId, List<NotificationVO> searchCriteria);

	/**
	 * Delete notification from android alarm manager and from db given by id of notification in db.
	 */
	void deleteNotifications(List<Long> notificationIds);

	/**
	 * Return the notification belonging to notificationId or null if it does not exist.
	 */
	NotificationVO getNotification(long notificationId);

	/**
	 * Scheme of current notification/data types.
	 */
	enum DataType {
		/**
		 * The constant names double as binding names for NotificationHandler lookups in
		 * NotificationReceiver. scheduleAll iterates values(), so a new constant is scheduled
		 * automatically once it has rows and a binding.
		 */
		CARLOCATOR, REMINDER;
	}

	/**
	 * Stages of a notification cycle.
	 */
	enum NotificationType {
		/** First part of notification cycle */
		FIRST,
		/** Second part of notification cycle */
		SECOND,
		/** Expiration of a notification cycle */
		EXPIRE,
		/** One time notification */
		INSTANT;

	}

}
