/*
 * A self-rescheduling tick that recomputes the fragment's refreshTime and posts reminder and
 * duration title updates at that delay. The first run uses a fixed 1000 ms. Later runs derive the
 * delay from the values of access$9100 and access$9500 through IntervalUtils, and use 30000 ms
 * when both are zero. Each run reposts itself on the fragment's handler, so the ticking continues
 * until something removes it.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

final class ParkingTimeUpdateRunnable implements Runnable {
    final CarlocatorFragment fragment;

    ParkingTimeUpdateRunnable(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // -1 marks the first run
        if (this.fragment.refreshTime == -1L) {
            this.fragment.refreshTime = 1000L;
        }
        else {
            final long durationMillis = CarlocatorFragment.access$9100(this.fragment);
            final long reminderMillis = CarlocatorFragment.access$9500(this.fragment);
            // When both values are zero, a flat 30000 ms interval is used.
            if (durationMillis == 0L && reminderMillis == 0L) {
                this.fragment.refreshTime = 30000L;
            }
            else if (durationMillis == 0L || reminderMillis == 0L) {
                // When exactly one value is zero, only the nonzero value decides the interval.
                if (durationMillis == 0L) {
                    this.fragment.refreshTime = com.ixtatia.mbfa.android.ui.common.utils.IntervalUtils.getUpdateInterval(reminderMillis);
                }
                else {
                    this.fragment.refreshTime = com.ixtatia.mbfa.android.ui.common.utils.IntervalUtils.getUpdateInterval(durationMillis);
                }
            }
            else {
                // When both values are nonzero, the shorter interval wins, so neither title is
                // refreshed late; for example, intervals of 1000 and 60000 give 1000.
                this.fragment.refreshTime = Math.min(com.ixtatia.mbfa.android.ui.common.utils.IntervalUtils.getUpdateInterval(CarlocatorFragment.access$9500(this.fragment)), com.ixtatia.mbfa.android.ui.common.utils.IntervalUtils.getUpdateInterval(CarlocatorFragment.access$9100(this.fragment)));
            }
        }
        this.fragment.sendDelayedMessage(this.fragment.refreshTime, "doReminderItemUpdate", "doDurationItemUpdate");
        // Removing the runnable before reposting it keeps at most one pending copy of it on the
        // handler.
        this.fragment.handler.removeCallbacks(this);
        this.fragment.handler.postDelayed(this, this.fragment.refreshTime);
    }
}
