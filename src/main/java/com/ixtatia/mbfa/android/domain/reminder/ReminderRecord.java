/*
 * Maps one reminder to a row of the Reminder table through ActiveAndroid, linked to the vehicle it
 * belongs to. The repository in this package reads and writes the package-private fields directly
 * and converts them to and from ReminderVO, so this class holds no logic beyond a debug string.
 */
package com.ixtatia.mbfa.android.domain.reminder;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;

import java.util.Date;

@Table(name = "Reminder")
public class ReminderRecord extends Model {

    @Column(name = "Title")
    String title;

    @Column(name = "TitleKey")
    String titleKey;

    @Column(name = "DateTime")
    Date dateTime;

    @Column(name = "Recurrence")
    ReminderService.Recurrence recurrence;

    @Column(name = "FirstReminderDays")
    ReminderService.Reminder firstReminder;

    @Column(name = "SecondReminderDays")
    ReminderService.Reminder secondReminder;

    @Column(name = "Note")
    String note;

    @Column(name = "Enabled")
    boolean enabled;

    /**
     * Required foreign key to the vehicle row; with cascade, deleting that vehicle in the database
     * also deletes its reminders.
     */
    @Column(name = "Vehicle", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    VehicleEntity vehicle;

    /**
     * ActiveAndroid builds instances through this no-argument constructor when it loads rows.
     */
    public ReminderRecord() {
        super();
    }

    @Override
    public String toString() {
        return "Reminder{" +
                "title=" + title +
                ", titleKey =" + titleKey +
                ", date=" + dateTime +
                ", recurrence=" + (recurrence == null ? null : recurrence.text) +
                ", firstReminder=" + (firstReminder == null ? null : firstReminder.text) +
                ", secondReminder=" + (secondReminder == null ? null : secondReminder.text) +
                ", note='" + note +
                ", enabled='" + enabled +
                "', vehicle=" + vehicle +
                '}';
    }
}
