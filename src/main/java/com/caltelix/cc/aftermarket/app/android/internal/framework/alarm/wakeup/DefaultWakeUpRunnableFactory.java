package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;

/**
 * Default factory that pairs a callback with a DiagnosisWakeUpRunnable, which waits for
 * accelerometer movement before calling it.
 */
public final class DefaultWakeUpRunnableFactory implements WakeUpRunnableFactory {

    @Override
    public WakeUpRunnable create(Context context, WakeUpCallback callback) {
        return new DiagnosisWakeUpRunnable(context, callback);
    }
}
