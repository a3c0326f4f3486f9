/*
 * Listens to the reminder sliding view. On open it clears the reminder item's activated state, and
 * on close it does nothing.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.view.SlidingViewListener;

final class ReminderSlideClosedListener implements SlidingViewListener {
    final CarlocatorFragment fragment;

    ReminderSlideClosedListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOpen() {
        this.fragment.reminderItem.setActivated(false);
    }

    @Override
    public final void onClose() {
    }
}
