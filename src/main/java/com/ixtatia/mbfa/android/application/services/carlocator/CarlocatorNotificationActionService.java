/*
 * Handles taps on the Hide and Snooze buttons of car locator reminders on a background worker
 * thread. Intents without a POI id of at least 1 are ignored. Hide, and any other action, cancels
 * the most recent car locator notification. Snooze also moves the next reminder to halfway between
 * now and the POI's end time. The new reminder records come from
 * DefaultCarlocatorService.createNotifications and are handed to NotificationService for that POI.
 */
package com.ixtatia.mbfa.android.application.services.carlocator;

import android.content.Intent;

import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService.DataType;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.service.RoboIntentService;

public class CarlocatorNotificationActionService extends RoboIntentService {
    @Inject
    private CarlocatorService carlocatorService;
    @Inject
    private NotificationService notificationService;

    public CarlocatorNotificationActionService() {
        super("CarlocatorNotificationActionService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        new StringBuilder("CarlocatorNotificationActionService: onHandleIntent# called with action=")
                .append(intent.getAction());

        Long poiId;
        // The extra defaults to -1, so a missing id, as well as 0 or negative ids, skips all
        // handling.
        if ((poiId = intent.getLongExtra("Carlocator_PoiId", -1L)) >= 1) {

            switch (intent.getAction()) {
                case "Carlocator_Action_Hide":
                    dismissNotification();
                    break;

                case "Carlocator_Action_Snooze":
                    // The visible notification is cancelled first. If the POI is gone or has no
                    // end time, nothing is rescheduled after that.
                    dismissNotification();

                    final PoiVO poi = carlocatorService.getPoi(poiId);
                    long endTimeMillis = 0;

                    if (poi != null && poi.endTime != null) {
                        endTimeMillis = poi.endTime.getTime();
                    }

                    if (endTimeMillis != 0) {
                        // using a timeout delta for snoozing - divide the current timeout delta in half:
                        final long currentTimeMillis = GregorianCalendar.getInstance().getTime().getTime();
                        // For example, if the end time is 40 minutes away, the snoozed reminder
                        // lands 20 minutes from now. The POI's own end time is not changed.
                        final long snoozedEndTimeMillis = endTimeMillis
                                - ((endTimeMillis - currentTimeMillis) / 2L);

                        final Calendar calendar = Calendar.getInstance();
                        final Date snoozedEndTime = new Date(snoozedEndTimeMillis);
                        calendar.setTime(snoozedEndTime);

                        new StringBuilder("CarlocatorNotificationActionService: onHandleIntent# snooze reminder to=")
                                .append(calendar.getTime());

                        // The cast requires the injected CarlocatorService to be
                        // DefaultCarlocatorService, or a ClassCastException is thrown. Passing the
                        // snoozed time as the start time yields a FIRST reminder at that time and,
                        // if still ahead, an EXPIRE reminder at the original end.
                        final List<NotificationVO> notificationVOs =
                                ((DefaultCarlocatorService) carlocatorService).createNotifications(poi,
                                        snoozedEndTime);
                        new StringBuilder(
                                "CarlocatorNotificationActionService: onHandleIntent# update because snooze for notifications=")
                                .append(notificationVOs);

                        notificationService.updateNotifications(DataType.CARLOCATOR, poiId, notificationVOs);
                    }

                    break;

                default:
                    dismissNotification();
                    break;
            }
        }

    }

    /**
     * This cancels whichever car locator notification was built last, as tracked by the service,
     * not one looked up by POI. The service reports 0 when none has been built yet.
     */
    private void dismissNotification() {
        final Long notificationId = carlocatorService.getLastNotificationId();
        notificationService.cancelNotification(notificationId);
    }
}
