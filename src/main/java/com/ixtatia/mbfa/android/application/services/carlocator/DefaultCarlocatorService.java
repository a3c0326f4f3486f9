/*
 * Stores car-park POIs through CarLocatorRepository, finding a vehicle by VIN via VehicleService.
 * When a POI has an end time, up to two reminder records are scheduled through
 * NotificationService. A FIRST record fires a configured lead time before the end, and an EXPIRE
 * record fires at the end. As a NotificationHandler it builds the Android notification when a
 * record fires, attaching Hide and Snooze buttons that go to CarlocatorNotificationActionService.
 * The mutable lastNotificationId set there is read back by that service when it cancels a
 * notification.
 */
package com.ixtatia.mbfa.android.application.services.carlocator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.notification.NotificationHandler;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService.DataType;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService.NotificationType;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.CarLocatorRepository;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationSearchVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.ixtatia.mbfa.android.ui.common.utils.NotificationAction;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

@Singleton
public class DefaultCarlocatorService implements CarlocatorService, NotificationHandler {
    private final Context context;
    private final CarLocatorRepository poiRepository;
    private final NotificationService notificationService;
    private final VehicleService vehicleService;
    /**
     * This is set each time createAndroidNotification runs and is null until then. It holds the
     * shared id when one is present, otherwise the record's own id.
     */
    private Long lastNotificationId;
    private final UserService userService;

    @Inject
    public DefaultCarlocatorService(final Context context, final VehicleService vehicleService,
            final CarLocatorRepository poiRepository, final NotificationService notificationService,
            final UserService userService) {
        this.context = context;
        this.vehicleService = vehicleService;
        this.poiRepository = poiRepository;
        this.notificationService = notificationService;
        this.userService = userService;
    }

    @Override
    public final PoiVO getPoi(final long poiId) {
        // An id of -1 is treated as "no POI" and returns null without a repository lookup.
        return poiId != -1 ? poiRepository.getPoi(poiId) : null;
    }

    @Override
    public final boolean isVehicleTracked(final String vin) {
        final VehicleVO vehicle = vehicleService.getVehicleByVin(vin);
        // An unknown VIN is passed on as vehicle id -1.
        final boolean hasPoi = poiRepository.hasActivePoi(vehicle == null ? -1 : vehicle.id);

        return hasPoi;
    }

    @Override
    public final boolean hasPoi(final long poiId) {
        final boolean poiActive = poiRepository.poiExists(poiId);

        return poiActive;
    }

    @Override
    public final long addPoi(final PoiVO poi) {
        // Reminders are scheduled only when the POI has an end time. The first one is moved
        // earlier by the repository's reminder interval.
        final long poiId = poiRepository.insertPoi(poi, poi.vehicleId);
        if (poi.endTime != null) {
            final List<NotificationVO> notificationVOs =
                    createNotifications(poi, subtractLeadTime(poi.endTime));
            notificationService.createNotifications(notificationVOs);
        }

        return poiId;
    }

    /**
     * Builds 0 to 2 reminder records for the current user, each carrying the POI id as text. FIRST
     * is kept only if startTime is in the future, and EXPIRE only if poi.endTime is in the future.
     * For example, with an end 10 minutes away and a 15-minute lead, the start is 5 minutes past,
     * so only EXPIRE is returned.
     */
    @NonNull
    public final List<NotificationVO> createNotifications(final PoiVO poi, final Date startTime) {
        final Calendar now = Calendar.getInstance();
        final List<NotificationVO> notificationVOs = new ArrayList<NotificationVO>();

        final NotificationVO firstNotification = new NotificationVO(NotificationType.FIRST);
        firstNotification.dataId = Long.valueOf(poi.id).toString();
        firstNotification.dataType = DataType.CARLOCATOR;
        firstNotification.date = startTime;
        firstNotification.userId = userService.getCurrentUser().id;
        if (startTime != null && now.getTime().getTime() < startTime.getTime()) {
            notificationVOs.add(firstNotification);
        }

        final NotificationVO secondNotification = new NotificationVO(NotificationType.EXPIRE);
        secondNotification.dataId = Long.valueOf(poi.id).toString();
        secondNotification.dataType = DataType.CARLOCATOR;
        secondNotification.date = poi.endTime;
        secondNotification.userId = userService.getCurrentUser().id;
        if (poi.endTime != null && now.getTime().getTime() < poi.endTime.getTime()) {
            notificationVOs.add(secondNotification);
        }

        new StringBuilder("CarlocatorService: createNotificationVOs#").append(notificationVOs.size())
                .append(" pending notifications");

        return notificationVOs;
    }

    /**
     * Collects the ids of every stored record of type CARLOCATOR whose data id is this POI, so
     * they can be deleted together.
     */
    private List<Long> getNotificationIds(final PoiVO poi) {
        final NotificationSearchVO searchVO = new NotificationSearchVO();
        searchVO.dataType = DataType.CARLOCATOR;
        searchVO.dataId = poi.id;

        List<Long> notificationIds = new ArrayList<Long>();
        Iterable<NotificationVO> notifications =
                notificationService.findNotifications(searchVO);

        for (NotificationVO notification : notifications) {
            notificationIds.add(notification.id);
        }

        return notificationIds;
    }

    /**
     * Subtracts the configured reminder lead time (in minutes) from the supplied date.
     */
    private Date subtractLeadTime(final Date date) {
        // The repository interval is in minutes. For example, 15 minutes times 60000 gives 900000
        // ms, so a reminder ending at 12:30 starts at 12:15.
        final long interval = poiRepository.getReminderInterval() * DateUtils.MINUTE_IN_MILLIS;
        return new Date(date.getTime() - interval);
    }

    @Override
    public final void rescheduleReminder(final long poiId, final Date newDate) {
        // The POI is reloaded by the id returned from updateEndTime. A null date deletes all of
        // its reminder records. Any other date rebuilds them with the lead time applied and passes
        // them to updateNotifications for this POI.
        long _id = poiRepository.updateEndTime(poiId, newDate);
        final PoiVO poi = poiRepository.getPoi(_id);

        if (newDate == null) {
            final List<Long> notificationIds = getNotificationIds(poi);
            notificationService.deleteNotifications(notificationIds);
        } else {
            final List<NotificationVO> notificationVOs =
                    createNotifications(poi, subtractLeadTime(newDate));
            notificationService.updateNotifications(DataType.CARLOCATOR, _id, notificationVOs);
        }
    }

    @Override
    public final void updatePoiLabel(final long poiId, final String label) {
        poiRepository.updateNotice(poiId, label);
    }

    @Override
    public final void removePoi(final PoiVO poi) {
        if (poi != null) {
            poiRepository.updatePoi(poi);
        }
    }

    @Override
    public final void updatePoiPosition(final long poiId, final Double latitude, final Double longitude) {
        poiRepository.updateCoordinates(poiId, latitude, longitude);
    }

    @Override
    public final void updatePoiAddress(final long poiId, final String street, final String postcode,
            final String city) {
        poiRepository.updateAddress(poiId, street, postcode, city);
    }

    @Override
    public final Long getLastNotificationId() {
        return lastNotificationId != null ? lastNotificationId : 0L;
    }

    @Override
    public final void removePoisForVin(final String vin) {
        // Does nothing for an unknown VIN. For each POI, a fresh copy is loaded, then its
        // reminders and image are removed before the row itself is deleted. The order matters
        // because the image path is read from the loaded copy.
        final VehicleVO vehicle = vehicleService.getVehicleByVin(vin);
        if (vehicle != null) {
            final long vehicleId = vehicle.id;
            final List<PoiVO> poiVOs = poiRepository.getPoisForVehicle(vehicleId);
            for (final PoiVO poi : poiVOs) {
                final long poiId = poi.id;
                final PoiVO poiVO = poiRepository.getPoi(poiId);
                if (poiVO != null) {
                    final List<Long> notificationIds = getNotificationIds(poiVO);
                    notificationService.deleteNotifications(notificationIds);
                    dismissPoiNotifications(poiVO);
                    poiRepository.deletePoi(poiId);
                }
            }
        }
    }

    /**
     * Deletes the POI's image file and cancels any pending image load for that path.
     */
    private void dismissPoiNotifications(final PoiVO poiVO) {
        FileUtils.deleteFile(poiVO.imagePath);
        ImageLoader.cancelImageRequest(context, poiVO.imagePath);
    }

    @Override
    public final void clearAllPois() {
        // Cleans up each POI's reminders and image first, then removes all rows in one repository
        // call.
        final List<PoiVO> poiVOs = poiRepository.getAllPois();
        for (final PoiVO poiVO : poiVOs) {
            final List<Long> notificationIds = getNotificationIds(poiVO);
            notificationService.deleteNotifications(notificationIds);
            dismissPoiNotifications(poiVO);
        }

        poiRepository.deleteAllPois();
    }

    @Override
    public final int getMaxPoiCount() {
        return poiRepository.getReminderInterval();
    }

    @Override
    public final void setMaxPoiCount(final int maxPois) {
        poiRepository.setReminderInterval(maxPois);
    }

    @Override
    public final void registerObserver(final Observer subscriber) {
        poiRepository.addObserver(subscriber);
    }

    @Override
    public final void unregisterObserver(final Observer subscriber) {
        poiRepository.deleteObserver(subscriber);
    }

    @Override
    public final List<PoiVO> getPoisForVin(final String vin) {
        final VehicleVO vehicle = vehicleService.getVehicleByVin(vin);
        // An unknown VIN maps to vehicle id -1.
        final long vehicleId = vehicle == null ? -1 : vehicle.id;
        return poiRepository.getPoisForVehicle(vehicleId);
    }

    @Override
    public final PoiVO getFirstPoiForVin(final String vin) {
        PoiVO poiVO = null;

        List<PoiVO> pois = getPoisForVin(vin);
        // Returns null when the list is null or empty, otherwise the first POI in repository
        // order.
        if (pois != null && pois.size() > 0) {
            poiVO = pois.get(0);
        }

        return poiVO;
    }

    /**
     * Nothing is rescheduled when a car locator record fires.
     */
    @Override
    public final void scheduleNextCycle(final NotificationVO notificationVO) {
    }

    @Override
    public final AndroidNotification createAndroidNotification(final NotificationVO notificationVO) {
        // This value is what getLastNotificationId returns, and it is what the Hide and Snooze
        // buttons cancel.
        lastNotificationId = notificationVO.sharedNotificationId > 0 ? notificationVO.sharedNotificationId : notificationVO.id;

        final AndroidNotification notification = new AndroidNotification(context);
        notification.setNotificationId(notificationVO.id);
        notification.sharedNotificationId = notificationVO.sharedNotificationId;
        notification.title = context.getString(R.string.appName);
        notification.icon = R.drawable.me_statusbar_icon;

        String licensePlateOrSimpleText = "";

        // dataId holds the POI id as text, written in createNotifications, so it is parsed back to
        // a long here.
        final PoiVO poiVO = poiRepository.getPoi(Long.valueOf(notificationVO.dataId));
        final PoiVO poiVO2 = getPoi(poiVO.id);
        long poiVehicleId = poiVO2 != null ? poiVO2.vehicleId : -1;
        // The vehicle's display name goes into the text. If no vehicle matches the POI, the name
        // stays empty.
        for (final VehicleVO vehicleVO : vehicleService.getAllVehicles()) {
            if (vehicleVO.id == poiVehicleId) {
                licensePlateOrSimpleText = vehicleVO.getDisplayName();
                break;
            }
        }
        licensePlateOrSimpleText.equals("");

        // FIRST reminders get buttons and a countdown. EXPIRE reminders get only the expiry text.
        if (!NotificationType.EXPIRE.equals(notificationVO.type)) {
            final Intent hideIntent = new Intent(context, CarlocatorNotificationActionService.class);
            hideIntent.setAction("Carlocator_Action_Hide");
            hideIntent.putExtra("Carlocator_PoiId", poiVO.id);
            PendingIntent pendingHideIntent =
                    PendingIntent.getService(context, (int) poiVO.id, hideIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification
                    .addAction(new NotificationAction(R.string.carlocatorTextNotificationButtonActionHide,
                            pendingHideIntent));

            final Resources resources = context.getResources();

            final long timeoutDelta = Calendar.getInstance().getTime().getTime() - poiVO.endTime.getTime();
            // remaining minutes, rounded up
            final Long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(timeoutDelta)) + 1L;

            final StringBuilder textBuilder =
                    new StringBuilder(resources.getString(R.string.carlocatorTextNotificationReminder,
                            licensePlateOrSimpleText, resources.getQuantityString(
                                    R.plurals.carlocatorReminderMinutes, minutes.intValue(),
                                    minutes.intValue())));

            // Snooze is offered only when at least 5 rounded minutes remain, because halving a
            // shorter wait gives little gain.
            if (minutes >= 5) {
                final Intent snoozeIntent = new Intent(context, CarlocatorNotificationActionService.class);
                snoozeIntent.setAction("Carlocator_Action_Snooze");
                snoozeIntent.putExtra("Carlocator_PoiId", poiVO.id);
                PendingIntent pendingSnoozeIntent =
                        PendingIntent.getService(context, (int) poiVO.id, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification

                        .addAction(new NotificationAction(R.string.carlocatorTextNotificationButtonActionSnooze,
                                pendingSnoozeIntent));
            }

            notification.text = textBuilder.toString();
            notification.setTargetActivity(MainActivity.class);
            notification.action = "Carlocator_Action_Show";
        } else {
            // The vehicle name, or an empty string, is formatted into the expiry message.
            notification.text = context.getString(R.string.carlocatorTextNotificationExpire, licensePlateOrSimpleText);
            notification.setTargetActivity(MainActivity.class);
            notification.action = "Carlocator_Action_Show";
        }

        return notification;
    }

}
