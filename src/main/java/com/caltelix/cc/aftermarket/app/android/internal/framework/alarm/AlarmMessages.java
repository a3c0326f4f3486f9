package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.os.Bundle;
import android.os.Message;

/**
 * The AlarmMessages provides methods to transport alarm interval
 * values with messages.
 */
public final class AlarmMessages {

    static final String ALARM_INTERVAL = "com.caltelix.cc.aftermarket.app.android.internal.framework.services.AlarmInterval";

    static Message createAlarmMessage(int messageIdentifier, long alarmIntervalMs) {
        // No target handler is set, and arg1 and arg2 are unused and set to 0.
        Message alarmMessage = Message.obtain(null, messageIdentifier, 0, 0);
        Bundle data = new Bundle();
        data.putLong(ALARM_INTERVAL, alarmIntervalMs);
        alarmMessage.setData(data);
        return alarmMessage;
    }


    /**
     * Extracts the alarm interval value from
     * a message.
     * @param alarmMessage to extract the interval from
     * @return the interval in milliseconds
     */
    public static long getAlarmInterval(Message alarmMessage) {
        // A missing message, data or key all yield 0, which postDelayed treats as no delay.
        long alarmInterval = 0L;
        if (alarmMessage != null && alarmMessage.getData() != null) {
            alarmInterval = alarmMessage.getData().getLong(ALARM_INTERVAL, 0L);
        }
        return alarmInterval;
    }
}
