package com.ixtatia.mbfa.android.application.services.reminder;

import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;

import java.util.Date;
import java.util.List;

public interface ReminderService {
    long  createReminder(ReminderVO entry);
    void updateReminder(ReminderVO entry);
    ReminderVO getReminder(long id);
    List<ReminderVO> getSortedReminders();
    void deleteReminders(List <Long> idList);

    /**
     * Creates the initial default reminders for a vehicle.
     * @param vin VIN of the vehicle the reminders are created for
     */
    void createInitialReminders(String vin);
    String getDisplayText(ReminderVO entry);
    boolean isTextModified (ReminderVO entry, String checkValue);
    List<Date> calculateValidDates(ReminderVO entry);
    void refreshNotifications();
}
