/*
 * Wake-up callback that reacts to a detected wake-up by starting DiagnosisService through
 * DiagnosisServiceStarter, using the context it was constructed with, which must not be null.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisWakeUpCallback implements WakeUpCallback {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");

    private final Context context;

    public DiagnosisWakeUpCallback(Context context) {
        this.context = Validate.notNull(context);
    }

    @Override
    public void onWakeUp() {
        log.info("DiagnosisWakeUpCallback#onWakeUp");
        DiagnosisServiceStarter.start(context);
    }
}
