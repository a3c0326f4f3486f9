package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.AlarmMethodResolver;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.AlarmCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates the detection whether the diagnosis alarm manager is set.
 */
public final class DiagnosisAlarmStateRetriever {

    /**
     * Workflow logger.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-intent--");

    /**
     * Checks if the diagnosis alarm has been set already.
     * If alarm clocks are used, checks whether the next alarm clock triggers within the
     * configured update delay, otherwise checks whether the alarm intent is set.
     * @param context context for receiving alarm intent
     * @param config configuration to consider diagnosis update delay
     * @return true if the alarm has been set
     */
    public static boolean isAlarmClockSet(Context context, Optional<PropertyMap> config) {
        // check if alarm clock supported
        boolean isAlarmClock = "setAlarmClock".equals(AlarmMethodResolver.getAlarmMethod(config));
        boolean alarmSet;
        logger.info("DiagnosisAlarmStateRetriever#isCheckAlarmClock: " + isAlarmClock);
        // Only the "setAlarmClock" method is checked against the next alarm clock; every other
        // method falls back to the pending alarm intent.
        if (isAlarmClock) {
            // without configuration there is no update delay
            long delay = -1;
            // An absent configuration leaves the delay at -1, and that always yields false. A
            // configured delay of exactly -1 does too.
            if (!config.isAbsent()) {
                DiagnosisConfig diagcon = new DiagnosisConfigBuilder(config.get()).build();
                delay = diagcon.getUpdateDelayMillis();
            }
            if (delay != -1) {
                long alarmClockT = new AlarmCompat(context).getNextAlarmClockTriggerTime();
                // A trigger time of -1 means no alarm clock is set. Example: with a delay of 60000
                // and a current time of 1000000, an alarm at or before 1060000 counts as set.
                if (alarmClockT != -1 && alarmClockT <= (delay + System.currentTimeMillis())) {
                    alarmSet = true;
                } else {
                    alarmSet = false;
                }
            } else {
                alarmSet = false;
            }
            logger.info("DiagnosisAlarmStateRetriever#isDiagnosisAlarmClockSet: " + alarmSet);
        } else {
            alarmSet = isAlarmIntentSet(context);
        }
        return alarmSet;
    }
    /**
     * Checks if a diagnosis alarm intent has been set already, whatever it is.
     * This can be either a regular diagnosis or a permanent diagnosis.
     * @param context context for receiving alarm intent
     * @return true if the alarm has been set
     */
    public static boolean isAlarmIntentSet(final Context context) {
        // Any non-null alarm intent counts, whether for a regular or a permanent diagnosis.
        final boolean alarmSet = DiagnosisService.getAlarmIntent(context) != null;
        logger.info("DiagnosisAlarmStateRetriever#isAlarmIntentSet: "
                    + alarmSet);
        return alarmSet;
    }
}
