/*
 * Starts the parking reminder for the chosen time of day. With a point of interest and both
 * reminderHour and reminderMinute set, it computes the next such time, stores it as the point's
 * endTime, reschedules the reminder in carlocatorService, and switches the button to STOP_TIMER
 * via access$9200.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;

import java.util.Calendar;

final class StartTimerClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    StartTimerClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // scheduleUpdate runs on every tap, even when the guard below skips the rest.
        this.fragment.scheduleUpdate();
        if (this.fragment.poi != null && this.fragment.reminderMinute != -1 && this.fragment.reminderHour != -1) {
            final Calendar timeOfDay = DateUtils.timeOfDay(Integer.valueOf(this.fragment.reminderHour), Integer.valueOf(this.fragment.reminderMinute));
            // A time already passed today means tomorrow
            if (timeOfDay.before(Calendar.getInstance())) {
                // Field 5 is Calendar.DATE; for example, at 18:00 a chosen 07:30 becomes 07:30 on
                // the next day.
                timeOfDay.add(5, 1);
            }
            this.fragment.poi.endTime = timeOfDay.getTime();
            this.fragment.carlocatorService.rescheduleReminder(this.fragment.poi.id, timeOfDay.getTime());
            CarlocatorFragment.access$9200(this.fragment, CarlocatorUIState.ReminderButton.STOP_TIMER);
        }
    }
}
