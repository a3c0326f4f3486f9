package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

/**
 * Action run once a wake-up condition is met.
 */
public interface WakeUpCallback {

    void onWakeUp();
}
