/*
 * Carries one reminder between the repository and the UI as a plain object that can be passed
 * through Android Parcels and sorted by date. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any added field must go into both at the same position.
 * Nullable enum fields travel as their name or as an empty string. selectedToDelete is a UI flag
 * that is parcelled but never copied to the database record.
 */
package com.ixtatia.mbfa.android.domain.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;

import java.util.Date;

public class ReminderVO implements Parcelable, Comparable {

    /**
     * Stays 0 after the constructors without an id, until insert writes back the saved row id.
     */
    public long reminderId;
    public String title;
    public String titleKey;
    public Date date;
    public ReminderService.Recurrence recurrence;
    public ReminderService.Reminder firstReminder;
    public ReminderService.Reminder secondReminder;
    public String note;
    public boolean enabled;
    /**
     * Selection state for deletion in a list; both constructors that take values clear it.
     */
    public boolean selectedToDelete;

    /**
     * Package-private so the repository can resolve the owning vehicle from it on insert.
     */
    long vehicleId;

    public static final Creator<ReminderVO> CREATOR = new Creator<ReminderVO>() {
        @Override
        public ReminderVO createFromParcel(Parcel source) {
            return new ReminderVO(source);
        }

        @Override
        public ReminderVO[] newArray(int size) {
            return new ReminderVO[size];
        }
    };

    public ReminderVO() {
    }

    /**
     * Used for a reminder not yet saved: reminderId stays 0 until the repository's insert sets it.
     */
    public ReminderVO(String title, String titleKey, Date date,
                      ReminderService.Recurrence recurrence,
                      ReminderService.Reminder firstReminder,
                      ReminderService.Reminder secondReminder,
                      String note,
                      boolean enabled,
                      long vehicleId) {
        this.title = title;
        this.titleKey = titleKey;
        this.date = date;
        this.recurrence = recurrence;
        this.firstReminder = firstReminder;
        this.secondReminder = secondReminder;
        this.note = note;
        this.enabled = enabled;
        this.vehicleId = vehicleId;
        this.selectedToDelete = false;
    }

    /**
     * Used by the repository to rebuild a reminder from a stored record, including its row id.
     */
    public ReminderVO(long reminderId, String title, String titleKey, Date date,
                      ReminderService.Recurrence recurrence,
                      ReminderService.Reminder firstReminder,
                      ReminderService.Reminder secondReminder,
                      String note,
                      boolean enabled,
                      long vehicleId) {
        this.reminderId = reminderId;
        this.title = title;
        this.titleKey = titleKey;
        this.date = date;
        this.recurrence = recurrence;
        this.firstReminder = firstReminder;
        this.secondReminder = secondReminder;
        this.note = note;
        this.enabled = enabled;
        this.vehicleId = vehicleId;
        this.selectedToDelete = false;
    }

    protected ReminderVO(Parcel in) {
        this.reminderId = in.readLong();
        this.title = in.readString();
        this.titleKey = in.readString();
        // The date travels as epoch milliseconds, so the rebuilt Date equals the written one.
        this.date = new Date(in.readLong());
        // an empty string was written for a missing value, which valueOf rejects
        try {
            this.recurrence = ReminderService.Recurrence.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.recurrence = null;
        }
        try {
            this.firstReminder = ReminderService.Reminder.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.firstReminder = null;
        }
        try {
            this.secondReminder = ReminderService.Reminder.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.secondReminder = null;
        }
        this.note = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        this.enabled = in.readByte() != 0;
        this.vehicleId = in.readLong();
        this.selectedToDelete = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.reminderId);
        dest.writeString(this.title);
        dest.writeString(this.titleKey);
        // Requires a non-null date, since getTime is called on it.
        dest.writeLong(this.date.getTime());
        // Enums are written by name so the reader can restore them with valueOf; null becomes an
        // empty string.
        dest.writeString(this.recurrence == null ? "" : this.recurrence.name());
        dest.writeString(this.firstReminder == null ? "" : this.firstReminder.name());
        dest.writeString(this.secondReminder == null ? "" : this.secondReminder.name());
        dest.writeString(this.note);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.vehicleId);
        dest.writeByte(this.selectedToDelete ? (byte) 1 : (byte) 0);
    }

    @Override
    public int compareTo(Object another) {
        ReminderVO reminderB = (ReminderVO) another;
        return Long.valueOf(this.date.getTime()).compareTo(reminderB.date.getTime());
    }

    @Override
    public String toString() {
        return "Reminder{" +
                "title=" + title +
                ", titleKey=" + titleKey +
                ", date=" + date +
                ", recurrence=" + (recurrence == null ? null : recurrence.text) +
                ", firstReminder=" + (firstReminder == null ? null : firstReminder.text) +
                ", secondReminder=" + (secondReminder == null ? null : secondReminder.text) +
                ", note='" + note +
                ", enabled='" + enabled +
                "', vehicleId=" + vehicleId +
                ", selectedToDelete=" + selectedToDelete +
                '}';
    }
}
