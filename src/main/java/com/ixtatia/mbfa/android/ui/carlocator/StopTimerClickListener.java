/*
 * Stops the parking reminder. It resets the reminder title and schedules an update. With a point
 * of interest, it also resets the chosen hour and minute to -1, passes them to access$8500,
 * reschedules the reminder with a null date, and disables the button.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

import com.ixtatia.mbfa.android.R;

import java.util.Date;

final class StopTimerClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    StopTimerClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.reminderItem.setTitle(R.string.carlocatorTextParkingTimeReminder);
        this.fragment.scheduleUpdate();
        if (this.fragment.poi != null) {
            // -1 is the unset marker that the other reminder listeners test for.
            this.fragment.reminderHour = -1;
            this.fragment.reminderMinute = -1;
            CarlocatorFragment.access$8500(this.fragment, -1, -1);
            this.fragment.carlocatorService.rescheduleReminder(this.fragment.poi.id, (Date) null);
            CarlocatorFragment.access$8700(this.fragment, CarlocatorUIState.ReminderButton.DISABLED);
        }
    }
}
