/*
 * Orders notifications by ascending date, so that NotificationServiceImpl's sortByDate puts the
 * earliest first before linking and scheduling.
 */
package com.ixtatia.mbfa.android.application.services.notification;

import com.ixtatia.mbfa.android.domain.notification.NotificationVO;

import java.util.Comparator;

/**
 * Comparator to compare Notifications by their date
 */
final class DateComparator implements Comparator<NotificationVO> {
	DateComparator(NotificationServiceImpl notificationServiceImpl) {
		this.outer = notificationServiceImpl;
	}

	final NotificationServiceImpl outer;

	@Override
	public final int compare(NotificationVO n1, NotificationVO n2) {

		// Both dates must be non-null; an earlier n1 date gives a negative result.
		return n1.date.compareTo(n2.date);

	}
}
