/*
 * On each tap, builds a new reminder interval dialog via access$12500, stores it in the fragment's
 * alertDialog field in place of any earlier one, and shows it.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class ReminderIntervalClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    ReminderIntervalClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.alertDialog = CarlocatorFragment.access$12500(this.fragment);
        this.fragment.alertDialog.show();
    }
}
