/*
 * Applies the interval picked in the reminder dialog. The picker value is turned into minutes and,
 * when it differs from carlocatorService.getMaxPoiCount(), passed to the fragment through
 * access$9700.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.DialogInterface;
import android.widget.NumberPicker;

final class ReminderIntervalConfirmListener implements DialogInterface.OnClickListener {
    final CarlocatorFragment fragment;
    final NumberPicker picker;

    ReminderIntervalConfirmListener(final CarlocatorFragment fragment, final NumberPicker picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Picker steps are in units of five minutes
        final int n2 = this.picker.getValue() * 5;
        if (n2 != this.fragment.carlocatorService.getMaxPoiCount()) {
            // If the point already has an end time, the reminder button switches to UPDATE_TIMER
            // before the new interval is passed on.
            if (this.fragment.poi != null && this.fragment.poi.endTime != null) {
                CarlocatorFragment.access$8700(this.fragment, CarlocatorUIState.ReminderButton.UPDATE_TIMER);
            }
            CarlocatorFragment.access$9700(this.fragment, n2);
        }
        // The dialog is cancelled on every path, including when the value did not change.
        dialogInterface.cancel();
    }
}
