/*
 * Listens to the reminder sliding view. Opening marks the reminder item as activated, and closing
 * scrolls the fragment's scroll view to the sliding view through ScrollUtils.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.utils.ScrollUtils;
import com.ixtatia.mbfa.android.ui.common.view.SlidingViewListener;

final class ReminderSlideOpenedListener implements SlidingViewListener {
    final CarlocatorFragment fragment;

    ReminderSlideOpenedListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOpen() {
        this.fragment.reminderItem.setActivated(true);
    }

    @Override
    public final void onClose() {
        ScrollUtils.scrollToView(this.fragment.scrollView, this.fragment.reminderSlidingView);
    }
}
