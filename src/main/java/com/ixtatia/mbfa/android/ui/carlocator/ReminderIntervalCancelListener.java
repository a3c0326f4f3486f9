/*
 * Closes the reminder interval dialog without applying anything. cancel() dismisses the dialog and
 * fires any cancel listener set on it.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.DialogInterface;

final class ReminderIntervalCancelListener implements DialogInterface.OnClickListener {
    final CarlocatorFragment fragment;

    ReminderIntervalCancelListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
