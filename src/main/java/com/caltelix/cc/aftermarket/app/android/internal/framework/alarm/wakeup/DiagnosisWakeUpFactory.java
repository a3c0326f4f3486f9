/*
 * Builds the wake-up runnable for diagnosis: it wraps the context in a DiagnosisWakeUpCallback and
 * hands both to the static factory, which by default is DefaultWakeUpRunnableFactory.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;

import org.apache.commons.lang3.Validate;

/**
 * Creates the wake-up runnable that starts the diagnosis service.
 */
public final class DiagnosisWakeUpFactory {

    private static WakeUpRunnableFactory factory = new DefaultWakeUpRunnableFactory();

    public static WakeUpRunnable create(Context context) {
        Validate.notNull(context);
        return factory.create(context, new DiagnosisWakeUpCallback(context));
    }
}
