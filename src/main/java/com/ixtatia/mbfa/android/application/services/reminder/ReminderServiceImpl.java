/*
 * Stores vehicle reminders through the repository and keeps their notification records in step
 * with them. Create, update and refresh each build a fresh set of NotificationVOs from the
 * reminder's date, recurrence and two lead times, and delete removes a reminder's records before
 * its row. A due date that has passed is moved forward by calculateRecurrenceDate until it lies
 * after the current minute. calculateValidDates applies that rule to produce dates for sorting,
 * and generateNotifications applies it to produce records. As a NotificationHandler the class also
 * turns stored records back into AndroidNotification objects, and scheduleNextCycle generates
 * records for the next occurrence.
 */
package com.ixtatia.mbfa.android.application.services.reminder;

import android.content.Context;
import android.os.Bundle;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.notification.NotificationHandler;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService.DataType;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService.NotificationType;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.notification.NotificationSearchVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.reminder.ReminderRepository;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Guice keeps one instance, so the synchronized methods below all lock on that single object.
 */
@Singleton
public class ReminderServiceImpl implements NotificationHandler, ReminderService {

    private final ReminderRepository reminderRepository;
    private final NotificationService notificationService;
    private final VehicleService vehicleService;
    private final UserService userService;
    private final Context context;

    @Inject
    public ReminderServiceImpl(Context c, VehicleService vs, ReminderRepository r, NotificationService ns, UserService us){
        context = c;
        vehicleService = vs;
        reminderRepository = r;
        notificationService = ns;
        userService = us;
    }

    /**
     *{@inheritDoc}
     */
    @Override
	public final ReminderVO getReminder(long id){
        // -1 marks a reminder with no stored row, so null is returned without a repository lookup.
        if (id == -1)
            return null;
        return reminderRepository.getById(id);
    }

    /**
     * Loads all reminders for the current vehicle from database
     * and sorts them according to the 'next due' date.
     *{@inheritDoc}
     */
    @Override
	public final List<ReminderVO> getSortedReminders(){
        List<ReminderVO> reminders;
        VehicleVO v = vehicleService.getActiveVehicle();
        // With no active vehicle the result is an empty list rather than null.
        if (v == null){
            reminders = new ArrayList<ReminderVO>();
        }else{
            reminders = reminderRepository.getByVehicleId(v.id);
            new StringBuilder("ReminderService: getSortedReminders# Sort= ").append(reminders.size()).append(" reminders from database for vehicle=").append(v);
            List<ReminderSortEntry> sorted = new ArrayList<ReminderSortEntry>();
            for (ReminderVO entry : reminders){
                List<Date> dates = calculateValidDates(entry);
                // The first entry from calculateValidDates is always the due date, because it is
                // added before any lead-time date. An empty list means a non-repeating reminder
                // whose date has passed, so that reminder is sorted by its stored date.
                if (!dates.isEmpty()){
                    sorted.add(new ReminderSortEntry(entry, dates.get(0)));
                }else{
                    sorted.add(new ReminderSortEntry(entry, entry.date));
                }
            }
            // Collections.sort is stable, so reminders with equal dates keep the order the
            // repository returned.
            Collections.sort(sorted);
            // The repository's list is cleared and refilled in sorted order, so the caller
            // receives that same list object.
            reminders.clear();
            for (ReminderSortEntry entry : sorted){
                reminders.add(entry.reminder);
            }
        }
        return reminders;
    }

    /**
     *{@inheritDoc}
     */
    @Override
	public final long createReminder(ReminderVO reminderVO){
        // The row is inserted first. Notification records are generated only for enabled
        // reminders, so a disabled reminder is stored without any records.
        long reminderId = reminderRepository.insert(reminderVO);
        new StringBuilder("ReminderService: createReminder# reminder=").append(reminderVO);
        if (reminderVO.enabled) {
            List<NotificationVO> notifications = generateNotifications(reminderVO);
            notificationService.createNotifications(notifications);
        }
        return reminderId;
    }

    /**
     *{@inheritDoc}
     */
    @Override
	public final void updateReminder(ReminderVO entry) {
        new StringBuilder("ReminderService: updateReminder# reminder=").append(entry);
        // A null entry is ignored.
        if (entry != null){
            reminderRepository.update(entry);

            // An enabled reminder has all of its records replaced, keyed by the REMINDER type and
            // its id. A disabled one has its records removed so it no longer fires.
            if (entry.enabled) {
                List<NotificationVO> notifications = generateNotifications(entry);
                notificationService.updateNotifications(NotificationService.DataType.REMINDER, entry.reminderId, notifications);
            } else {
                deleteNotifications(entry);
            }
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
	public final void deleteReminders(List<Long> idList){
        for(Long id : idList) {
            // Ids of -1, and ids with no stored reminder, are skipped. For the rest, notifications
            // are deleted while the reminder can still be loaded, then the row is deleted.
            if (id != -1) {
                ReminderVO reminderVO = getReminder(id);
                new StringBuilder("ReminderService: deleteReminder# reminder=").append(reminderVO);
                if (reminderVO != null){
                    deleteNotifications(reminderVO);
                    reminderRepository.deleteById(id);

                }
            }
        }

    }

    /**
     * Finds records by reminder id, REMINDER type and current user. With no current user nothing
     * is found and nothing is deleted.
     */
    private void deleteNotifications(ReminderVO entry){
        // delete the existing notifications of this reminder
        NotificationSearchVO searchVO = new NotificationSearchVO();
        searchVO.dataId = entry.reminderId;
        searchVO.dataType = NotificationService.DataType.REMINDER;
        UserVO userVO = userService.getCurrentUser();
        if (userVO != null) {
            searchVO.userId = userVO.id;
            new StringBuilder("ReminderService: deleteNotification# With searchVO=").append(searchVO.toString());
            List<NotificationVO> list = notificationService.findNotifications(searchVO);
            List<Long> ids = getIdList(list);
            notificationService.deleteNotifications(ids);
        }
    }

    /**
     * Keeps the order of the input; an empty list gives an empty list.
     */
    private static List<Long> getIdList(List<NotificationVO> list) {
        List<Long> result = new ArrayList<Long>();
        for (NotificationVO entry : list){
            result.add(entry.id);
        }
        new StringBuilder("ReminderService: getIdList# Result=").append(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public final synchronized List<Date> calculateValidDates(ReminderVO entry) {
        List<Date> validReminderDates = new ArrayList<Date>();
        Date now = new Date();
        // Three separate Date objects are needed because each is added to the list and then
        // changed with setTime; one shared object would make every list entry the same date.
        Date instantDate = truncateSeconds(now);
        Date firstReminderDate = truncateSeconds(now);
        Date secondReminderDate = truncateSeconds(now);
        // The value is negative while the minute-truncated due date is still ahead, and zero or
        // positive once that date is reached.
        long timeToFirstEvent = now.getTime() - truncateSeconds(entry.date).getTime();
        if (isNeverRecurring(entry) && timeToFirstEvent >= 0){
           new StringBuilder("ReminderService: calculateValidDateCycle# Reminder with id=").append(entry.reminderId).append(" is already expired and recurrence=").append(context.getString(entry.recurrence.text));
           validReminderDates = new ArrayList<Date>();
        }else{

            // A future due date is used as it is; a passed one is moved forward by whole
            // recurrence steps.
            if (timeToFirstEvent < 0){
                instantDate.setTime(truncateSeconds(entry.date).getTime());
            }else{
                instantDate.setTime(calculateRecurrenceDate(entry.recurrence, entry.date).getTime());
            }
            validReminderDates.add(instantDate);
            // second check first reminder
            if (!hasNoFirstReminder(entry)){
                long firstReminderTime = getFirstReminderTime(entry, instantDate);
                // A lead-time date is kept only if it is strictly after now, so the list shrinks
                // as these moments pass.
                if (now.getTime() - firstReminderTime < 0){
                    firstReminderDate.setTime(firstReminderTime);
                    validReminderDates.add(firstReminderDate);
                }
            }
            // third check second reminder
            if (!hasNoSecondReminder(entry)){
                long secondReminderTime = getSecondReminderTime(entry, instantDate);
                if (now.getTime() - secondReminderTime < 0){
                    secondReminderDate.setTime(secondReminderTime);
                    validReminderDates.add(secondReminderDate);
                }
            }
        }
        return validReminderDates;
	}

    /**
     * Refreshes the notification records of all active reminders.
     */
    @Override
    public final void refreshNotifications() {
        List<ReminderVO> reminders = getSortedReminders();
        for (ReminderVO vo : reminders) {
            if (vo.enabled) {
                notificationService.updateNotifications(NotificationService.DataType.REMINDER, vo.reminderId, generateNotifications(vo));
            }
        }
    }

    /**
     * Builds at most three records: EXPIRE at the due date, and FIRST and SECOND at the due date
     * minus each lead time. The date rules match calculateValidDates. With no current user, or for
     * a non-repeating reminder whose date has passed, the list is empty.
     */
    private synchronized List<NotificationVO> generateNotifications(ReminderVO entry) {
    	List<NotificationVO> notificationVOs = new ArrayList<NotificationVO>();
		UserVO userVO = userService.getCurrentUser();
        if (userVO != null) {
			NotificationVO instantNotification = new NotificationVO(NotificationService.NotificationType.EXPIRE);
			instantNotification.userId = userVO.id; // user id
			instantNotification.dataId = String.valueOf(entry.reminderId);
			instantNotification.dataType = NotificationService.DataType.REMINDER;

			Date now = new Date();

			long timeToFirstEvent = now.getTime() - truncateSeconds(entry.date).getTime();
			if (isNeverRecurring(entry) && timeToFirstEvent >= 0){
                new StringBuilder("ReminderService: generateNotificationVOs# Reminder with id=").append(entry.reminderId).append(" is expired and recurrence=").append(context.getString(entry.recurrence.text));
                notificationVOs = new ArrayList<NotificationVO>();
            }else{
                Date instantDate = truncateSeconds(entry.date);
                // A passed due date is replaced by the next occurrence after the current minute.
                if (timeToFirstEvent >= 0){
                    instantDate.setTime(calculateRecurrenceDate(entry.recurrence, instantDate).getTime());
                }

                instantNotification.date = instantDate;
                notificationVOs.add(instantNotification);

                NotificationVO firstNotification = new NotificationVO(NotificationService.NotificationType.FIRST);
                firstNotification.userId = userVO.id; // user id
                firstNotification.dataId = String.valueOf(entry.reminderId);
                firstNotification.dataType = NotificationService.DataType.REMINDER;
                // A lead-time record is added only when it has a lead time and its moment is still
                // ahead. Its date is truncated to the minute like the due date.
                if (!hasNoFirstReminder(entry)){
                    long firstReminderTime = getFirstReminderTime(entry, instantDate);
                    if (now.getTime() - firstReminderTime < 0){
                        Date firstReminderDate = new Date();
                        firstReminderDate.setTime(firstReminderTime);
                        firstNotification.date = truncateSeconds(firstReminderDate);
                        new StringBuilder("ReminderService: generateNotificationVOs# Add first reminder= ").append(firstNotification.toString());
                        notificationVOs.add(firstNotification);
                    }
                }

                // third check second reminder
                NotificationVO secondNotification = new NotificationVO(NotificationService.NotificationType.SECOND);
                secondNotification.userId = userVO.id; // user id
                secondNotification.dataId = String.valueOf(entry.reminderId);
                secondNotification.dataType = NotificationService.DataType.REMINDER;
                if (!hasNoSecondReminder(entry)){
                    long secondReminderTime = getSecondReminderTime(entry, instantDate);
                    if (now.getTime() - secondReminderTime < 0){
                        Date secondReminderDate = new Date();
                        secondReminderDate.setTime(secondReminderTime);
                        secondNotification.date = truncateSeconds(secondReminderDate);
                        new StringBuilder("ReminderService: generateNotificationVOs# Add second reminder= ").append(secondNotification.toString());
                        notificationVOs.add(secondNotification);
                    }
                }
            }
        }
		return notificationVOs;
	}

    /**
     * Returns a new Date in the default time zone with seconds and milliseconds set to zero, such
     * as 10:15:42.123 becoming 10:15:00.000. The argument is left unchanged.
     */
    private synchronized Date truncateSeconds(Date original){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(original);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public final void createInitialReminders(String vehicleVin) {
        List<ReminderVO> initialReminders = new ArrayList<ReminderVO>();
        VehicleVO vehicleVO = vehicleService.getVehicleByVin(vehicleVin);
        if (vehicleVO != null) {
            final long vehicleId = vehicleVO.id;

            // The current time is exactly the current minute plus some seconds, so it is not ahead
            // and gets one monthly step. Jan 31 becomes Feb 28, or Feb 29 in a leap year, and the
            // result is then set to noon.
            Date tyreDate = calculateRecurrenceDate(ReminderService.Recurrence.MONTHLY, Calendar.getInstance().getTime());
            initialReminders.add(new ReminderVO("", "reminderInitialTyrePressure", setNoon(tyreDate), ReminderService.Recurrence.MONTHLY, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT, null, false, vehicleId));

            Date oilDate = setNoon(calculateRecurrenceDate(ReminderService.Recurrence.MONTHLY, Calendar.getInstance().getTime()));
            initialReminders.add(new ReminderVO("", "reminderInitialOilLevel", oilDate, ReminderService.Recurrence.MONTHLY, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT, null, false, vehicleId));

            Calendar calenderNormalTyres = Calendar.getInstance();
            // The month and day are fixed in the current year, but the time of day stays at the
            // current time.
            calenderNormalTyres.set(calenderNormalTyres.get(Calendar.YEAR), Calendar.APRIL, 1);
            // On the target day itself the date is moved to next year, because it carries the
            // current time and is compared with a slightly later now.
            Date normalTyres = setNoon(nextYearIfPast(calenderNormalTyres.getTime()));
            initialReminders.add(new ReminderVO("", "reminderInitialNormalTyres", normalTyres, ReminderService.Recurrence.ANNUAL, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT, null, false, vehicleId));

            Calendar calendarGeneralInspection = Calendar.getInstance();
            calendarGeneralInspection.set(calendarGeneralInspection.get(Calendar.YEAR), Calendar.SEPTEMBER, 1);
            Date generalInspection = setNoon(nextYearIfPast(calendarGeneralInspection.getTime()));
            initialReminders.add(new ReminderVO("", "reminderInitialGeneralInspection", generalInspection, ReminderService.Recurrence.BIANNUAL, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT, null, false, vehicleId));

            Calendar calendarSnowTyres = Calendar.getInstance();
            calendarSnowTyres.set(calendarSnowTyres.get(Calendar.YEAR), Calendar.OCTOBER, 1);
            Date snowTyres = setNoon(nextYearIfPast(calendarSnowTyres.getTime()));
            initialReminders.add(new ReminderVO("", "reminderInitialSnowTyres", snowTyres, ReminderService.Recurrence.ANNUAL, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT, null, false, vehicleId));

            for (ReminderVO r : initialReminders) {
                createReminder(r);
            }
        }
    }

    /**
     * Keeps the calendar day in the default time zone and sets the time to 12:00:00.000.
     */
    private static Date setNoon(Date date){
        Calendar calDate = Calendar.getInstance();
        calDate.setTimeInMillis(date.getTime());
        calDate.set(Calendar.HOUR_OF_DAY, 12);
        calDate.set(Calendar.MINUTE, 0);
        calDate.set(Calendar.SECOND, 0);
        calDate.set(Calendar.MILLISECOND, 0);
        return calDate.getTime();
    }

    /**
     * A date at or before now gets the current year plus one, with month, day and time kept.
     * Example: April 1 checked on May 10 becomes April 1 of next year.
     */
    private static Date nextYearIfPast(Date date){
        Calendar calCurrent = Calendar.getInstance();
        int year = calCurrent.get(Calendar.YEAR);
        Date curDate = calCurrent.getTime();
        long timeToDate = date.getTime() - curDate.getTime();
        if (timeToDate <= 0){
            calCurrent.setTimeInMillis(date.getTime());
            year++;
            calCurrent.set(Calendar.YEAR, year);
            date = calCurrent.getTime();
        }
        return date;
    }

    /**
     * NEVER returns the truncated date unchanged. Otherwise the date is stepped forward until it
     * is strictly after the current minute; a date already ahead is returned unchanged apart from
     * truncation.
     */
    private Date calculateRecurrenceDate(ReminderService.Recurrence recurrence, Date instantDate) {
        Calendar recurrenceEvent = Calendar.getInstance();
        recurrenceEvent.setTime(truncateSeconds(instantDate));
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(truncateSeconds(currentDate.getTime()));
        // The original day of month is kept across all steps and clamped fresh each time, so a
        // monthly Jan 31 gives Feb 28 and then Mar 31, not Mar 28.
        int day = recurrenceEvent.get(Calendar.DAY_OF_MONTH);
        int month = recurrenceEvent.get(Calendar.MONTH);
        int year = recurrenceEvent.get(Calendar.YEAR);
        if (recurrence.equals(ReminderService.Recurrence.NEVER)) {
            recurrenceEvent.setTime(truncateSeconds(instantDate));
        }else{
            // A date equal to the current minute counts as due and is advanced.
            while (currentDate.getTimeInMillis() - recurrenceEvent.getTimeInMillis() >= 0) {
                if (recurrence.equals(ReminderService.Recurrence.ANNUAL) || recurrence.equals(ReminderService.Recurrence.BIANNUAL)) {
                    year = year + recurrence.value;
                } else {
                    // Calendar months run from 0 to 11, so the overflow carries into the year.
                    // November (10) plus 3 gives 13, which becomes February (1) of the next year.
                    int newMonth = month + recurrence.value;
                    year = year + newMonth / 12;
                    month = newMonth % 12;
                }
                // clamp the day to the length of the target month
                int targetDay = day;
                if (targetDay > 28) {
                    if (month == Calendar.FEBRUARY) {
                        // Gregorian leap-year rule: 2024 and 2000 are leap years, 1900 is not.
                        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                            targetDay = 29;
                        } else {
                            targetDay = 28;
                        }
                    } else {
                        // Day 29 or 30 fits every month except February, so only day 31 needs
                        // clamping for 30-day months.
                        if (targetDay == 31) {
                            if (month == Calendar.APRIL || month == Calendar.JUNE || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) {
                                targetDay = 30;
                            }
                        }
                    }
                }
                // Because the day is clamped, the lenient default Calendar cannot roll a date such
                // as April 31 over into May 1.
                recurrenceEvent.set(Calendar.DAY_OF_MONTH, targetDay);
                recurrenceEvent.set(Calendar.MONTH, month);
                recurrenceEvent.set(Calendar.YEAR, year);
                new StringBuilder("ReminderService: calculateRecurrenceDate# Iteration calculated date=").append(recurrenceEvent.getTime().toString());
            }
            new StringBuilder("ReminderService: calculateRecurrenceDate# Returned date=").append(recurrenceEvent.getTime());
        }
        return recurrenceEvent.getTime();
    }

	/**
	 * Subtracts the lead time in milliseconds; ONE_WEEK moves the date back by 604800000.
	 */
	private static long getFirstReminderTime(ReminderVO entry, Date instantDate) {
		return instantDate.getTime() - entry.firstReminder.value;
	}

	private static long getSecondReminderTime(ReminderVO entry, Date instantDate) {
		return instantDate.getTime() - entry.secondReminder.value;
	}

	private static boolean isNeverRecurring(ReminderVO entry) {
		return entry.recurrence.value == ReminderService.Recurrence.NEVER.value;
	}

	private static boolean hasNoFirstReminder(ReminderVO entry) {
		return entry.firstReminder.value == ReminderService.Reminder.WITHOUT.value;
	}

	private static boolean hasNoSecondReminder(ReminderVO entry) {
		return entry.secondReminder.value == ReminderService.Reminder.WITHOUT.value;
	}

    /**
     *{@inheritDoc}
     */
    @Override
    public final AndroidNotification createAndroidNotification(NotificationVO entry){
        AndroidNotification result = new AndroidNotification(context);
        result.setNotificationId(entry.id);
        result.sharedNotificationId = entry.sharedNotificationId;
        String entryId = entry.dataId;
        ReminderVO vo = getReminder(Long.valueOf(entryId));
        if (vo == null){
            result = null;
        }else{
            result.title = getDisplayText(vo);
            result.icon = R.drawable.me_statusbar_icon;
            result.silent = false;
            result.setTargetActivity(MainActivity.class);
            Bundle b = new Bundle();
            // The reminder travels in the Bundle under "REMINDER_ENTRY", which requires ReminderVO
            // to be Parcelable.
            b.putParcelable("REMINDER_ENTRY", vo);
            result.extras = b;

            new StringBuilder("ReminderService: onCreateNotification# Current notification type=").append(entry.type);
            // FIRST and SECOND show the upcoming due date, recomputed from the reminder. EXPIRE
            // shows the record's own date, and any other type leaves the text unset.
            if (NotificationService.NotificationType.FIRST.equals(entry.type)){
                result.text = context.getString(R.string.reminderNotification_Android, DateUtils.formatDate(context, calculateRecurrenceDate(vo.recurrence, vo.date), DateUtils.DateStyle.FULL));
            }else if (NotificationService.NotificationType.SECOND.equals(entry.type)){
                result.text = context.getString(R.string.reminderNotification_Android, DateUtils.formatDate(context, calculateRecurrenceDate(vo.recurrence, vo.date), DateUtils.DateStyle.FULL));
            }else if (NotificationService.NotificationType.EXPIRE.equals(entry.type)){
                result.text = context.getString(R.string.reminderNotificationNow, DateUtils.formatDate(context,entry.date,DateUtils.DateStyle.FULL));
            }
        }
        return result;
    }

    @Override
    public final String getDisplayText(ReminderVO entry) {
        // A user-entered title wins. Otherwise titleKey is looked up as a string resource, and
        // getIdentifier returns 0 when the name is not found, which leaves an empty string.
        String displayText = entry.title;
        if (displayText == null || displayText.isEmpty()){
            displayText = "";
            if (entry.titleKey != null && !entry.titleKey.isEmpty()) {
                int resourceId = context.getResources().getIdentifier(entry.titleKey, "string", context.getPackageName());
                if (resourceId > 0) {
                    displayText = context.getString(resourceId);
                }
            }
        }
        return displayText;
    }

    @Override
    public final boolean isTextModified(ReminderVO entry, String checkValue){
        // Returns false only when titleKey names a string resource equal to checkValue; with no
        // usable key the text always counts as modified.
        boolean result = true;
        if ((entry.titleKey != null && !entry.titleKey.isEmpty()) ){
            String entryValue = null;
            int resourceId = context.getResources().getIdentifier(entry.titleKey, "string", context.getPackageName());
            if (resourceId > 0) {
                entryValue = context.getString(resourceId);
                if (entryValue.equals(checkValue))
                    result = false;
            }
        }
        return result;
    }

    @Override
    public final void scheduleNextCycle(NotificationVO entry) {
        // The next occurrence is generated from the current time. The records are added with
        // createNotifications rather than replacing existing ones.
        List<NotificationVO> notifications = generateNotifications(getReminder(Long.valueOf(entry.dataId)));
        notificationService.createNotifications(notifications);
    }
}
