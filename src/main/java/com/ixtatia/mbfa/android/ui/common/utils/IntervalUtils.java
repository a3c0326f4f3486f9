package com.ixtatia.mbfa.android.ui.common.utils;

/**
 * Util class to help determine adjusted interval
 */
public final class IntervalUtils {

    /**
     * Get the new update interval if diff is close to 0, we call it every second. When it's above (additional) 1
     * minute, only call it every 30 seconds.
     *
     * @param diff The diff
     * @return The update interval
     */
    public static long getUpdateInterval(long diff) {
        // The threshold is not symmetric: a negative diff switches to 30000 at 60000, a positive
        // one at 120000. For example, 90000 gives 1000 and -90000 gives 30000.
        return (Math.abs(diff) < (60000L + (diff > 0 ? 60000L : 0L))) ? 1000L : 30000L;
    }
}
