package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;

/**
 * Builds a wake-up task that calls the given callback.
 */
public interface WakeUpRunnableFactory {

    WakeUpRunnable create(Context context, WakeUpCallback callback);
}
