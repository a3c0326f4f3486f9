/*
 * Receiver tied to DiagnosisService; it passes that service class to FrameworkReceiver.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.FrameworkReceiver;

/** Diagnosis alarm receiver. */
public final class DiagnosisReceiver extends FrameworkReceiver {
    public DiagnosisReceiver() {
        super(DiagnosisService.class);
    }
}
