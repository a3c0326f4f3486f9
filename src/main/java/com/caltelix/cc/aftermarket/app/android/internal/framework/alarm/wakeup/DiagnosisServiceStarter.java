/*
 * Starts DiagnosisService as wakeful work. It builds the intent and starts it from the application
 * context rather than from the caller's context, so the service start does not hold on to a
 * shorter-lived caller such as a receiver.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;
import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.wakeful.service.base.WakefulService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisServiceStarter {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");

    public static void start(Context context) {

        Context appContext = context.getApplicationContext();

        Intent serviceIntent = new Intent(appContext, DiagnosisService.class);

        WakefulService.startWakefulWork(appContext, serviceIntent);

        log.info("DiagnosisServiceStarter#start alarm delivered");
    }
}
