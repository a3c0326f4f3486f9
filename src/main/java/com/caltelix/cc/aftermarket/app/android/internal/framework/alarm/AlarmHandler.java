/*
 * Turns two kinds of Message into delayed work on this handler's thread. A message with what 21
 * posts a one-shot start of the diagnosis service after the interval carried in the message. A
 * message with what 31 calls cleanUp on the current wake-up runnable, creates a new one through
 * DiagnosisWakeUpFactory and posts it after that interval. The interval comes from
 * AlarmMessages.getAlarmInterval, so a message without data gives a delay of 0. The wakeUpRunnable
 * field is the state shared between handleMessage and cleanUpWakeUpRunnable.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup.DiagnosisServiceStarter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup.DiagnosisWakeUpFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup.WakeUpRunnable;

/**
 * The no-argument Handler constructor binds this handler to the Looper of the thread that creates
 * it.
 */
public final class AlarmHandler extends Handler {

    public static final Logger log = LoggerFactory.getLogger("carla-fw-power------");

    final Context context;
    /**
     * Holds the runnable posted for the latest sleep message; cleanUpWakeUpRunnable does not clear
     * this field.
     */
    public WakeUpRunnable wakeUpRunnable;


    public AlarmHandler(Context context) {
        super();
        this.context = Validate.notNull(context);
    }


    @Override
    public final void handleMessage(Message message) {
        // 21: service alarm message
        boolean isServiceAlarmMessage = message != null && message.what == 21;
        if (isServiceAlarmMessage) {
            long alarmIntervalMs = AlarmMessages.getAlarmInterval(message);
            log.info("MessageHandler#handleMessage: alarm message with interval=" + alarmIntervalMs);
            // The anonymous runnable captures the context and starts the service once the delay
            // has passed; an interval of 0 runs it as soon as the looper reaches it.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    DiagnosisServiceStarter.start(context);
                }
            }, alarmIntervalMs);
        } else {
            // 31: diagnosis sleep message
            boolean isSleepMessage = message != null && message.what == 31;
            if (isSleepMessage) {
                long alarmIntervalMs = AlarmMessages.getAlarmInterval(message);
                log.info("MessageHandler#handleMessage: diagnosis sleep message with interval=" + alarmIntervalMs);
                log.info("MessageHandler#createDiagnosisWakeupRunnable");
                // The previous runnable gets cleanUp before the field is overwritten, because
                // afterwards it can no longer be reached through this handler.
                cleanUpWakeUpRunnable();
                wakeUpRunnable = DiagnosisWakeUpFactory.create(context);
                postDelayed(wakeUpRunnable, alarmIntervalMs);
            }
        }
        // Every message, matched or not, also reaches the base Handler.handleMessage, which does
        // nothing by default.
        super.handleMessage(message);
    }


    /**
     * Only logs when no sleep message has been handled yet, since the field is still null then.
     */
    public final void cleanUpWakeUpRunnable() {
        log.info("MessageHandler#cleanUpWakeUpRunnable");
        if (wakeUpRunnable != null) {
            wakeUpRunnable.cleanUp();
        }
    }
}
