/*
 * Receives the picked time and chooses the reminder button state before storing the time. Without
 * an end time the button becomes START_TIMER. With an end time, a changed time over an already set
 * pair gives UPDATE_TIMER, and an unchanged time gives STOP_TIMER. The new hour and minute are
 * then saved and passed to access$8500.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.dialog.ResizeListener;

final class ReminderTimeListener implements ResizeListener {
    final ReminderTimeClickListener owner;

    ReminderTimeListener(final ReminderTimeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResize(final int reminderHour, final int reminderMinute) {
        if (this.owner.fragment.poi != null && this.owner.fragment.poi.endTime != null) {
            // The comparison uses the old values, so the fields must only be assigned after this
            // branch. A change away from a -1 field sets no button state.
            if ((reminderHour != this.owner.fragment.reminderHour || reminderMinute != this.owner.fragment.reminderMinute) && this.owner.fragment.reminderHour != -1 && this.owner.fragment.reminderMinute != -1) {
                CarlocatorFragment.access$8700(this.owner.fragment, CarlocatorUIState.ReminderButton.UPDATE_TIMER);
            }
            else if (reminderHour == this.owner.fragment.reminderHour && reminderMinute == this.owner.fragment.reminderMinute) {
                CarlocatorFragment.access$8700(this.owner.fragment, CarlocatorUIState.ReminderButton.STOP_TIMER);
            }
        }
        else {
            CarlocatorFragment.access$8700(this.owner.fragment, CarlocatorUIState.ReminderButton.START_TIMER);
        }
        this.owner.fragment.reminderHour = reminderHour;
        this.owner.fragment.reminderMinute = reminderMinute;
        CarlocatorFragment.access$8500(this.owner.fragment, this.owner.fragment.reminderHour, this.owner.fragment.reminderMinute);
    }
}
