/*
 * Gathers device status and writes it to the log line by line: power manager flags, display state,
 * charging state and battery level, the diagnosis alarm and next alarm clock, and then the
 * workflow status. The constructor builds the power, battery, display and alarm helpers from one
 * context. Each log method reads its helper's service and turns a missing service or a failed API
 * check into an absent Optional, which valueOrNull prints as "null". StatusLogHandler,
 * StatusLogReceiver and DisplayChangeListener call logAll.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.AlarmCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.ApiLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.BatteryCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.DisplayCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.PowerCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.device.BatteryInfo;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.DateFormatter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.DiagnosisAlarmStateRetriever;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowStatusLogger;

import java.util.Date;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StatusLogger {
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    private final Context context;
    private final PowerCompat powerCompat;
    private final BatteryCompat batteryCompat;
    private final DisplayCompat displayCompat;
    private final AlarmCompat alarmCompat;

    /**
     * PowerCompat, BatteryCompat and DisplayCompat look up their services here, while AlarmCompat
     * waits until the alarm manager is first needed.
     */
    public StatusLogger(Context context) {
        this.context = Validate.notNull(context);
        this.powerCompat = new PowerCompat(context);
        this.batteryCompat = new BatteryCompat(context);
        this.displayCompat = new DisplayCompat(context);
        this.alarmCompat = new AlarmCompat(context);
    }

    /**
     * Runs the sections in a fixed order, so each status block appears in the log as power,
     * display, battery, alarm and then workflow.
     */
    public final void logAll() {
        logPowerStatus();
        logDisplayStatus();
        logBatteryStatus();
        logAlarmStatus();
        logWorkflowStatus();
    }

    /**
     * Logs the caller's message first so the status block that follows can be tied to it.
     */
    public final void logStatus(String message) {
        logger.info("StatusLogger#logStatus  message = " + message);
        logAll();
    }

    private void logPowerStatus() {
        final PowerManager powerManager = this.powerCompat.powerManager;

        // Unlike the other readings, this one uses Build.VERSION directly for the KITKAT_WATCH
        // check instead of ApiLevel.
        final Optional<Boolean> interactive;
        if (powerManager == null
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
            interactive = AbsentOptional.absent();
        else
            interactive = Optional.of(powerManager.isInteractive());

        // For example, where isAtLeastLollipop() holds but isAtLeastMarshmallow() does not,
        // deviceIdleMode and ignoringBatteryOptimizations log "null" while powerSaveMode and
        // partialWakeLockSupported log true or false.
        final Optional<Boolean> deviceIdleMode;
        if (powerManager == null
            || !ApiLevel.isAtLeastMarshmallow())
            deviceIdleMode = AbsentOptional.absent();
        else
            deviceIdleMode = Optional.of(powerManager.isDeviceIdleMode());

        // Asks about this app's own package name, taken from the stored context.
        final Optional<Boolean> ignoringBatteryOptimizations;
        if (powerManager == null
            || !ApiLevel.isAtLeastMarshmallow())
            ignoringBatteryOptimizations = AbsentOptional.absent();
        else
            ignoringBatteryOptimizations = Optional.of(powerManager.isIgnoringBatteryOptimizations(this.context.getPackageName()));

        final Optional<Boolean> powerSaveMode;
        if (powerManager == null
            || !ApiLevel.isAtLeastLollipop())
            powerSaveMode = AbsentOptional.absent();
        else
            powerSaveMode = Optional.of(powerManager.isPowerSaveMode());

        final Optional<Boolean> partialWakeLockSupported;
        if (powerManager == null
            || !ApiLevel.isAtLeastLollipop())
            partialWakeLockSupported = AbsentOptional.absent();
        else
            partialWakeLockSupported = Optional.of(powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK));

        logger.info("StatusLogger#logPowerStatus: interactive = " + valueOrNull(interactive));
        logger.info("StatusLogger#logPowerStatus: deviceIdleMode = " + valueOrNull(deviceIdleMode));
        logger.info("StatusLogger#logPowerStatus: ignoringBatteryOptimizations = " + valueOrNull(ignoringBatteryOptimizations));
        logger.info("StatusLogger#logPowerStatus: powerSaveMode = " + valueOrNull(powerSaveMode));
        logger.info("StatusLogger#logPowerStatus: partialWakeLockSupported = " + valueOrNull(partialWakeLockSupported));
    }

    private void logDisplayStatus() {
        final Display defaultDisplay = this.displayCompat.defaultDisplay;
        final int state;
        // The state is read only when a display exists and isAtLeastMarshmallow() holds; otherwise
        // STATE_UNKNOWN is used, which logs as "UNKNOWN".
        if (defaultDisplay != null
            && ApiLevel.isAtLeastMarshmallow()) {
            state = defaultDisplay.getState();
        } else {
            state = Display.STATE_UNKNOWN;
        }
        final String stateString;
        switch (state) {
            // Any state without a case below is logged as its integer value.
            default:
                stateString = Integer.toString(state);
                break;
            case Display.STATE_DOZE:
                stateString = "DOZE";
                break;
            case Display.STATE_DOZE_SUSPEND:
                stateString = "DOZE_SUSPEND";
                break;
            case Display.STATE_OFF:
                stateString = "OFF";
                break;
            case Display.STATE_ON:
                stateString = "ON";
                break;
            case Display.STATE_UNKNOWN:
                stateString = "UNKNOWN";
                break;
        }
        logger.info("StatusLogger#logDisplayStatus state = " + stateString);
    }

    private void logBatteryStatus() {
        final BatteryManager batteryManager = this.batteryCompat.batteryManager;

        final Optional<Boolean> charging;
        if (batteryManager == null
            || !ApiLevel.isAtLeastMarshmallow())
            charging = AbsentOptional.absent();
        else
            charging = Optional.of(batteryManager.isCharging());

        logger.info("StatusLogger#logBatteryStatus: charging = " + valueOrNull(charging));

        // The level is read through BatteryInfo rather than batteryManager, so it is logged even
        // when the charging value is absent.
        final double batteryLevel = BatteryInfo.getBatteryLevel(this.context);
        logger.info("StatusLogger#logBatteryStatus: level = " + batteryLevel + "%");
    }

    private void logAlarmStatus() {
        // Whether the diagnosis workflow's alarm intent is set is logged separately from the
        // system alarm clock below.
        final boolean isSet = DiagnosisAlarmStateRetriever.isAlarmIntentSet(this.context);
        logger.info("StatusLogger#logAlarmStatus: alarmIntentSet = " + isSet);

        final String alarmClock;
        if (ApiLevel.isAtLeastLollipop()) {
            long l = this.alarmCompat.getNextAlarmClockTriggerTime();
            alarmClock = DateFormatter.format(new Date(l));
        } else {
            // Otherwise the next alarm comes from the system settings string, read through the
            // alarm helper's context, which is the same context this logger holds; a null string
            // is logged as "null".
            alarmClock = Settings.System.getString(this.alarmCompat.context.getContentResolver(), "next_alarm_formatted");
        }
        logger.info("StatusLogger#logAlarmStatus: alarmClock = " + alarmClock);
    }

    private void logWorkflowStatus() {
        WorkflowStatusLogger.logStatus();
    }

    /**
     * Absent values print as the text "null", and present values go through String.valueOf, so
     * Optional.of(true) prints as "true".
     */
    private static String valueOrNull(Optional<?> optional) {
        if (optional.isAbsent()) {
            return "null";
        } else {
            return String.valueOf(optional.get());
        }
    }
}
