/*
 * Wraps the alarm system service for status logging: getAlarmManager looks the service up on first
 * use and caches it, and getNextAlarmClockTriggerTime reads the next alarm clock through it,
 * returning -1 when there is none or the API check fails.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat;

import android.app.AlarmManager;
import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AlarmCompat {
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-intent--");

    public final Context context;
    /**
     * Filled lazily by getAlarmManager and null until its first call.
     */
    private AlarmManager alarmManager;

    public AlarmCompat(Context context) {
        this.context = Validate.notNull(context);
    }

    public final AlarmManager getAlarmManager() {
        if (this.alarmManager == null) {
            this.alarmManager = SystemServiceLookup.getSystemService(this.context, Context.ALARM_SERVICE, AlarmManager.class);
        }
        return this.alarmManager;
    }


    /**
     * Returns the wall-clock trigger time in milliseconds from AlarmClockInfo, or -1 when
     * getNextAlarmClock reports no alarm or ApiLevel.isAtLeastLollipop() is false.
     */
    public final long getNextAlarmClockTriggerTime() {
        if (ApiLevel.isAtLeastLollipop()) {
            final AlarmManager.AlarmClockInfo alarmClockInfo = getAlarmManager().getNextAlarmClock();
            return alarmClockInfo != null
                ? alarmClockInfo.getTriggerTime()
                : -1L;
        } else {
            logger.info("AlarmManagerCompat#getNextAlarmClockTriggerTime no trigger time because of wrong API level.");
            return -1L;
        }
    }
}
