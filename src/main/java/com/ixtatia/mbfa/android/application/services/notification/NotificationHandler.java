package com.ixtatia.mbfa.android.application.services.notification;

import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;

/**
 * Notification handling implementations must use this interface to enable the {@link NotificationReceiver} to show
 * notifications when they occur and schedule the next stages of a
 * {@link NotificationService.NotificationType notification cycle} if necessary. Depending on
 * {@link NotificationService.DataType datatypes} the implementation of the handler differs.
 */
public interface NotificationHandler {

	/**
	 * Create an {@link AndroidNotification} ready to be shown to the user.
	 * 
	 * @return the {@link AndroidNotification} to be shown, or <code>null</code> if it should not be shown.
	 */
	public AndroidNotification createAndroidNotification(NotificationVO notification);

	/**
	 * Schedule the next stage in the {@link NotificationService.NotificationType notification cycle}.
	 */
	void scheduleNextCycle(NotificationVO notification);

}
